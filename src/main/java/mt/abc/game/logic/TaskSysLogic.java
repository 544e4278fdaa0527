/*
 * Tracks progress on a fixed catalogue of tasks for one user at a time, keeping all state in
 * static fields. registerTaskSys must run first: it stores the user's TaskStep and name and builds
 * the catalogue once. taskProAdd, taskProAddSave and taskProSet skip any id already in the
 * finished set. Otherwise they look up the catalogue entry for its target, update or create the
 * matching in-progress entry, and save the whole TaskStep through ConfigSave under the stored
 * name. Nothing here moves an id into the finished set.
 */
package mt.abc.game.logic;

import java.util.ArrayList;
import java.util.List;

import mt.abc.game.config.ConfigSave;
import mt.abc.game.model.TaskItem;
import mt.abc.game.model.TaskStep;
import mt.abc.game.model.TaskStep.TaskDoingStepItem;

public class TaskSysLogic {
	/**
	 * Task ids; each constant is the id of exactly one catalogue entry built in
	 * initClientTaskList.
	 */
	public static final int 在大众场赢3局 =  3500;
	public static final int 在大众场赢10局 = 3510;
	public static final int 大众场玩15局 = 3520;
	public static final int 大众场玩20局 = 3530;
	public static final int 等级达到100 = 3540;
	public static final int 兑换一次物品 = 3550;
	public static final int 绑定账号 = 3560;
	public static final int 在精英场赢3局 = 3570;
	public static final int 在精英场赢10局 = 3580;
	public static final int 在精英场玩15局 = 3590;
	public static final int 在精英场玩20局 = 3600;
	public static final int 在大师场赢3局 = 3610;
	public static final int 在大师场赢10局 = 3620;
	public static final int 在大师场玩10局 = 3630;
	public static final int 在大师场玩20局 = 3640;
	public static final int 完成比赛场1次 = 3650;
	public static final int 完成比赛场3次 = 3660;
	public static final int 获取10张奖牌 = 3670;
	public static final int 获取100张奖牌 = 3690;
	public static final int 获取300张奖牌 = 3700;
	public static final int 获取500张奖牌 = 3710;
	public static final int 获取1000张奖牌 = 3720;
	public static final int 获取2000张奖牌 = 3730;
	public static final int 获取5000张奖牌 = 3740;

	public static final int 领取5分钟在线奖励 = 3750;
	public static final int 领取45分钟在线奖励 = 3760;

	/**
	 * Progress object and owner name shared by every update method; they are set by
	 * registerTaskSys, so no update may run before it.
	 */
	private static TaskStep taskStep;
	private static String userName;
	/**
	 * Catalogue of all tasks, built once and searched linearly by getTaskItemById.
	 */
	public static ArrayList<TaskItem> syslistTasks;
	/**
	 * Builds the catalogue only on the first call; the null check makes later registrations reuse
	 * it, so entries are not added twice when several users register in turn.
	 */
	private static void initClientTaskList(){
		if(syslistTasks != null)
			return;
		syslistTasks = new ArrayList<>();
		syslistTasks.add(new TaskItem(领取5分钟在线奖励, "成长任务", "---任务名称---", "领取5分钟在线奖励", 388, 1));
		syslistTasks.add(new TaskItem(领取45分钟在线奖励, "成长任务", "---任务名称---", "领取45分钟在线奖励", 2000, 1));
		syslistTasks.add(new TaskItem(等级达到100, "成长任务", "---任务名称---", "等级达到100", 3000, 100));
		syslistTasks.add(new TaskItem(绑定账号, "成长任务", "---任务名称---", "绑定账号", 8000, 1));
		syslistTasks.add(new TaskItem(在大众场赢3局, "成长任务", "---任务名称---", "在大众场赢3局", 888, 3));
		syslistTasks.add(new TaskItem(在大众场赢10局, "成长任务", "---任务名称---", "在大众场赢10局", 2888, 10));
		syslistTasks.add(new TaskItem(大众场玩15局, "成长任务", "---任务名称---", "大众场玩15局", 2000, 15));
		syslistTasks.add(new TaskItem(大众场玩20局, "成长任务", "---任务名称---", "大众场玩20局", 3000, 20));
		syslistTasks.add(new TaskItem(在精英场赢3局, "成长任务", "---任务名称---", "在精英场赢3局",2000, 3));
		syslistTasks.add(new TaskItem(在精英场赢10局, "成长任务", "---任务名称---", "在精英场赢10局",  5000, 10));
		syslistTasks.add(new TaskItem(在精英场玩15局, "成长任务", "---任务名称---", "在精英场玩15局", 3000, 15));
		syslistTasks.add(new TaskItem(在精英场玩20局, "成长任务", "---任务名称---", "在精英场玩20局", 4000, 20));
		syslistTasks.add(new TaskItem(在大师场赢3局, "成长任务", "---任务名称---", "在大师场赢3局", 3000, 3));
		syslistTasks.add(new TaskItem(在大师场赢10局, "成长任务", "---任务名称---", "在大师场赢10局", 6888, 10));
		syslistTasks.add(new TaskItem(在大师场玩10局, "成长任务", "---任务名称---", "在大师场玩10局", 3888, 10));
		syslistTasks.add(new TaskItem(在大师场玩20局, "成长任务", "---任务名称---", "在大师场玩20局", 5000, 20));
		syslistTasks.add(new TaskItem(完成比赛场1次, "成长任务", "---任务名称---", "完成比赛场1次", 388, 1));
		syslistTasks.add(new TaskItem(完成比赛场3次, "成长任务", "---任务名称---", "完成比赛场3次", 1888, 3));
		syslistTasks.add(new TaskItem(获取10张奖牌, "成长任务", "---任务名称---", "获取10张奖牌", 688, 10));
		syslistTasks.add(new TaskItem(获取100张奖牌, "成长任务", "---任务名称---", "获取100张奖牌", 3000, 100));
		syslistTasks.add(new TaskItem(获取300张奖牌, "成长任务", "---任务名称---", "获取300张奖牌", 5000, 300));
		syslistTasks.add(new TaskItem(获取500张奖牌, "成长任务", "---任务名称---", "获取500张奖牌", 8000, 500));
		syslistTasks.add(new TaskItem(获取1000张奖牌, "成长任务", "---任务名称---", "获取1000张奖牌", 10000, 1000));
		syslistTasks.add(new TaskItem(获取2000张奖牌, "成长任务", "---任务名称---", "获取2000张奖牌", 12000, 2000));
		syslistTasks.add(new TaskItem(获取5000张奖牌, "成长任务", "---任务名称---", "获取5000张奖牌", 15000, 5000));
		syslistTasks.add(new TaskItem(兑换一次物品, "成长任务", "---任务名称---", "兑换一次物品",5000, 1));
	}
	
	/**
	 * Re-registering swaps in another user's TaskStep and name while keeping the existing
	 * catalogue.
	 */
	public static void registerTaskSys(TaskStep taskStepVal , String userNameVal){
		taskStep = taskStepVal;
		userName = userNameVal;
		initClientTaskList();
	}
	/**
	 * Advances a task by one step and always saves.
	 */
	public static void taskProAdd(int taskId)	 {
		taskProAddSave(taskId, true);
	}
	/**
	 * Example with catalogue target 3: an existing entry at step 2 becomes 3 and is saved; a
	 * further call sees that 3 is not below 3 and changes nothing. With no entry for the id, a new
	 * entry at step 1 is appended. isSave controls only the save after appending; advancing an
	 * existing entry always saves.
	 */
	public static void taskProAddSave(int taskId , boolean isSave)	 {
		
		// Finished tasks are left untouched.
		boolean containInFinshTask = taskStep.getFinshTaskIds().contains(taskId);
		if(!containInFinshTask){
			boolean isFinded = false;
			List<TaskDoingStepItem> doingTask = taskStep.getDoingTask();
			TaskItem taskItemById = getTaskItemById(taskId);
			for(TaskDoingStepItem item : doingTask){
				
				int doingTaskId = item.getId();
				if(doingTaskId != taskId)continue;
				isFinded = true;
				int doingTaskStep = item.getStep();
				int taskItemStep = taskItemById.getStep();
				// Caps progress at the catalogue target; only a real change triggers a save.
				if(doingTaskStep < taskItemStep){
					item.setStep(item.getStep() + 1);
					ConfigSave.saveTaskByUserName(userName , taskStep);
				}
				// At most one entry per id is updated; the first match ends the search.
				break;
			}
			if(!isFinded){
				doingTask.add(new TaskDoingStepItem(taskId, 1));
				if(isSave)ConfigSave.saveTaskByUserName(userName , taskStep);
			}
		}
		
	}
	/**
	 * Sets progress to an absolute value instead of adding one. The guard compares the current
	 * step, not the new one, with the target, so step is stored as given. For example, with target
	 * 100 and current step 40, step 150 stores 150. A new entry is created with step and always
	 * saved.
	 */
	public static void taskProSet(int taskId , int step)	 {
		
		boolean containInFinshTask = taskStep.getFinshTaskIds().contains(taskId);
		if(!containInFinshTask){
			boolean isFinded = false;
			List<TaskDoingStepItem> doingTask = taskStep.getDoingTask();
			TaskItem taskItemById = getTaskItemById(taskId);
			for(TaskDoingStepItem item : doingTask){
				
				int doingTaskId = item.getId();
				if(doingTaskId != taskId)continue;
				isFinded = true;
				int doingTaskStep = item.getStep();
				int taskItemStep = taskItemById.getStep();
				if(doingTaskStep < taskItemStep){
					item.setStep(step);
					ConfigSave.saveTaskByUserName(userName , taskStep);
				}
				break;
			}
			if(!isFinded){
				doingTask.add(new TaskDoingStepItem(taskId, step));
				ConfigSave.saveTaskByUserName(userName , taskStep);
			}
		}
		
	}
	
	/**
	 * Linear search over the catalogue; returns the first entry with the id, or null when none
	 * matches.
	 */
	private static  TaskItem getTaskItemById(int id){
		
		int len = syslistTasks.size();
		for(int i = 0;i < len;i++){
			TaskItem item = syslistTasks.get(i);
			if(item.getId() == id)return item;
		}
		return null;
	}
}
