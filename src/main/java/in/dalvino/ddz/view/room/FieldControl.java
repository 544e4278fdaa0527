/*
 * Holds the stake settings for one room type: display name, base score, multiplier, a
 * lowDoubleScore threshold, the player's carried score and, for matches, a maximum round count.
 * The constructor assigns fixed values for the offline room and the three tiers. For any other
 * type it reads a DaoMatchRoom from Constant.mapMatchRooms and overwrites the global user's score
 * with the match's starting chips. doTaskFieldForBeat and doTaskFieldForPlay both forward to
 * doTaskField, which advances the task counters that belong to the room's tier.
 */
package in.dalvino.ddz.view.room;

import mt.abc.game.config.Constant;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.model.room.RoomType;

/**
 * 场次设置
 */
public class FieldControl {
    //房间名
    private String roomName;
    //最低分
    private long lowGrade;
    //倍数
    private long doubleBase;
    //最低加倍分数
    private long lowDoubleScore;
    //用户带入分
    private long userScore;
    //是否是比赛场
    private boolean isMatch = false;
    //房间类型
    private int roomType;
    //比赛场的最大局数
    private int maxCount = 3;

    public FieldControl(int roomType) {
        this.roomType = roomType;
        // Copied once at construction. Later changes go through setUserScore, which updates only
        // this object.
        this.userScore = Constant.beanUser.getScore();
        switch (roomType) {
            case RoomType.单机场:
                roomName = "单机场";
                lowGrade = 100;
                doubleBase = 3;
                lowDoubleScore = 100;
                break;
            case RoomType.P大众场:
                roomName = "大众场";
                lowGrade = 10;
                doubleBase = 3;
                lowDoubleScore = 2000;
                break;
            case RoomType.P精英场:
                roomName = "精英场";
                lowGrade = 100;
                doubleBase = 3;
                lowDoubleScore = 20000;
                break;
            case RoomType.P大师场:
                roomName = "大师场";
                lowGrade = 1000;
                doubleBase = 3;
                lowDoubleScore = 200000;
                break;
            default:
                // The match entry is looked up by the global Constant.RoomType, not by the
                // roomType argument. A missing entry makes getTitle throw a NullPointerException.
                DaoMatchRoom daoMatchRoom = Constant.mapMatchRooms.get(Constant.RoomType);
                roomName = daoMatchRoom.getTitle();
                lowGrade = daoMatchRoom.getDiFen();
                doubleBase = daoMatchRoom.getBeiShu();
                // Only matches replace maxCount; every other room keeps the default of 3.
                maxCount = daoMatchRoom.getMaxCount();
                // Matches have a zero threshold, unlike the fixed tiers (100 to 200000).
                lowDoubleScore = 0;
                userScore = daoMatchRoom.getStartChips();
                // 更新用户身上的分数
                Constant.beanUser.setScore(userScore);
                isMatch = true;
                break;
        }
    }

    public String getRoomName() {
        return roomName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public long getLowGrade() {
        return lowGrade;
    }

    public long getDoubleBase() {
        return doubleBase;
    }

    public long getLowDoubleScore() {
        return lowDoubleScore;
    }

    public long getUserScore() {
        return userScore;
    }

    public void setUserScore(long userScore) {
        this.userScore = userScore;
    }

    public boolean isMatch() {
        return isMatch;
    }

    /**
     * 战斗时候任务
     */
    public void doTaskFieldForBeat(){
        // A win reaches this path; matches gain nothing from it.
        doTaskField(true);
    }

    /**
     * 玩牌的时候任务
     */
    public void doTaskFieldForPlay(){
        // A finished game reaches this path; this is the only way match tasks advance.
        doTaskField(false);
    }

    /**
     * 根据场次添加任务进度
     * @param isBeatOrPlay
     *              true 战斗
     *              false 玩
     */
    private void doTaskField(boolean isBeatOrPlay){
        // Each call adds progress to two counters at once, for example a short "3 wins" goal and a
        // longer "10 wins" goal. The offline room adds nothing, and any unlisted type is treated
        // as a match.
        switch (roomType) {
            case RoomType.P大众场:
                if(isBeatOrPlay){
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大众场赢3局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大众场赢10局);
                }else{
                    TaskSysLogic.taskProAdd(TaskSysLogic.大众场玩15局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.大众场玩20局);
                }
                break;
            case RoomType.P精英场:
                if(isBeatOrPlay){
                    TaskSysLogic.taskProAdd(TaskSysLogic.在精英场赢3局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.在精英场赢10局);
                }else{
                    TaskSysLogic.taskProAdd(TaskSysLogic.在精英场玩15局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.在精英场玩20局);
                }
                break;
            case RoomType.P大师场:
                if(isBeatOrPlay){
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大师场赢3局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大师场赢10局);
                }else{
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大师场玩10局);
                    TaskSysLogic.taskProAdd(TaskSysLogic.在大师场玩20局);
                }
                break;
            case RoomType.单机场:
                break;
            default:
                if(!isBeatOrPlay){
                    TaskSysLogic.taskProAdd(TaskSysLogic.完成比赛场1次);
                    TaskSysLogic.taskProAdd(TaskSysLogic.完成比赛场3次);
                }
                break;
        }
    }
}
