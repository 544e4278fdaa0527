/*
 * Defines integer command ids, for messages exchanged with the server and for client-local
 * actions, as constants, and turns an id back into a readable label. Each labelled constant
 * carries a FieldMeta annotation. The first call to ActionToString.getNameByWhat triggers
 * readerField, which scans Cmd's declared fields by reflection and fills a shared static map from
 * constant value to annotation description. Later lookups read only that map, and an id with no
 * labelled constant returns a fixed fallback string.
 */
package mt.abc.game.net;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mt.abc.game.utils.reflect.FieldMeta;

public class Cmd {
	/**
	 * Stays empty until the first lookup; readerField is the only writer and getNameByWhat the
	 * only reader.
	 */
	private static Map<Integer,String> parseCmdNameArray = new HashMap<>();

	public static class ActionToString{
		/**
		 * Example: 10 returns the description on ChuPai, 1 returns the one on JoinRoom, and 18,
		 * which no constant uses, returns the fallback 不存在.
		 */
		public static String getNameByWhat(int i){
			// An empty map triggers a load, so if reflection failed before storing anything the
			// next lookup tries again; a partly filled map is never reloaded.
			if(parseCmdNameArray.size()<=0){
				readerField();
			}
			String name =  parseCmdNameArray.get(i);
			return name == null ? "不存在":name;
		}
	}
	private static void readerField(){
		try {
			// 获取引用
			Class<Cmd> clazz = Cmd.class;
			// newInstance relies on Cmd's implicit public no-argument constructor; the instance
			// only serves as the receiver for getInt, which ignores it for static fields.
			Cmd pObj = clazz.newInstance();
			// 获取所有属性
			Field[] field = clazz.getDeclaredFields();
			for (Field f : field) {
				FieldMeta p = f.getAnnotation(FieldMeta.class);
				// Fields without FieldMeta, such as Status_Ok and the map field itself, are
				// skipped.
				if (p == null)
					continue;
				// The constant's value is the key; if two labelled constants ever shared a value,
				// the one reached later in getDeclaredFields order, which Java leaves unspecified,
				// would overwrite the other.
				parseCmdNameArray.put(f.getInt(pObj),p.description());
			}
		} catch (InstantiationException e) {
			// Failures are only printed; the map keeps whatever was stored before the exception,
			// and ids left out get the fallback label.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no FieldMeta, so it never enters the lookup map; its value 1 is the same as JoinRoom's.
	 */
	public static final int Status_Ok = 1;
	/** 本地-上传头像 */
	@FieldMeta(description = "本地-上传头像")
	public static final int ClientUploadingAvatar = 786;
	/** 本地-切换到登录 */
	@FieldMeta(description = "本地-切换到登录")
	public static final int ClientLogin = 787;
	/** 本地-切换到大厅 */
	@FieldMeta(description ="本地-切换到大厅")
	public static final int ClientHall = 788;
	/** 本地—切换到房间 */
	@FieldMeta(description = "本地—切换到房间")
	public static final int ClientRoom = 789;
	/** 本地—打开商城 */
	@FieldMeta(description ="本地—打开商城")
	public static final int ClientOpenShop = 790;
	/** 本地—继续比赛 */
	@FieldMeta(description = "本地—继续比赛")
	public static final int ClientAgainMatch = 791;
	/** 本地—比赛报名界面 */
	@FieldMeta(description = "本地—比赛报名界面")
	public static final int ClientMatchApply = 792;
	

	/** 登录 */
	@FieldMeta(description = "登录")
	public static final int Login = 0;
	/** 进入房间 */
	@FieldMeta(description = "进入房间")
	public static final int JoinRoom = 1;
	/** 再来一局 */
	@FieldMeta(description = "再来一局")
	public static final int AgainGame = 2;
	/** 发牌 */
	@FieldMeta(description = "发牌")
	public static final int PutCard = 3;

	/** 领取在线奖励 */
	@FieldMeta(description = "领取在线奖励")
	public static final int GetScore = 4;
	/** 系统广播 */
	@FieldMeta(description = "系统广播")
	public static final int SystemMsg = 5;
	/** 抢庄 */
	@FieldMeta(description = "抢庄")
	public static final int GetBoss = 6;
	/** 谁的回合 */
	@FieldMeta(description = "谁的回合")
	public static final int Turn = 7;
	/** 更新比赛报名人数 **/
	@FieldMeta(description = "更新比赛报名人数")
	public static final int UpdateJjPerson = 8;
	/** 成为庄家 */
	@FieldMeta(description = "成为庄家")
	public static final int BeBoss = 9;
	/** 出牌 */
	@FieldMeta(description = "出牌")
	public static final int ChuPai = 10;
	
	/** 断线重练*/
	@FieldMeta(description = "断线重练")
	public static final int RoomInfo = 11;
	/** 不出牌 **/
	@FieldMeta(description = "不出牌")
	public static final int BuChu = 12;
	/** 比赛报名情况 */
	@FieldMeta(description = "比赛报名情况")
	public static final int MatchApply = 13;
	/** 游戏结束*/
	@FieldMeta(description = "游戏结束")
	public static final int GameOver = 14;
	/** 添加玩家*/
	@FieldMeta(description = "添加玩家")
	public static final int AddPlayer = 15;
	/** 竞技场信息*/
	@FieldMeta(description = "比赛场信息")
	public static final int JjInfo = 16;
	/**移除玩家*/
	@FieldMeta(description = "移除玩家")
	public static final int RemovePlayer = 17;
	
	/** 更新金币*/
	@FieldMeta(description = "更新金币")
	public static final int UpdateScore = 19;
	/** 注册*/
	@FieldMeta(description = "注册")
	public static final int Register = 20;
	/** 比赛场前9名*/
	@FieldMeta(description = "比赛场前9名")
	public static final int JjTop9 = 21;
	/** 比赛场当前排名*/
	@FieldMeta(description = "比赛场当前排名")
	public static final int JjRanking = 22;
	/** 托管*/
	@FieldMeta(description = "托管")
	public static final int Robot = 23;
	/** 聊天*/
	@FieldMeta(description = "聊天")
	public static final int LiaoTian = 24;
	/** 随机登录*/
	@FieldMeta(description = "随机登录")
	public static final int Randuser = 25;
	/** 是否加倍*/
	@FieldMeta(description = "是否加倍")
	public static final int IsDouble = 26;
	/** 服务器人数*/
	@FieldMeta(description = "在线人数")
	public static final int Population = 27;
	/**注销*/
	@FieldMeta(description = "注销")
	public static final int Logout = 29;
	/**退出房间*/
	@FieldMeta(description = "退出房间")
	public static final int ExitRoom = 30;
	/**提示*/
	@FieldMeta(description = "提示")
	public static final int Tip = 31;
	/** 更新奖牌报名卷*/
	@FieldMeta(description = "更新奖牌报名卷")
	public static final int UpdateJiangpaiBaoMingQuan = 35;
	/** 是否在报名界面*/
	@FieldMeta(description = "是否在报名界面")
	public static final int IsInApplyView = 45;
	/** 是否是随机用户 */
	@FieldMeta(description = "是否是随机用户")
	public static final int ISRANDUSER = 503;
	
	/** 用户断线了*/
	@FieldMeta(description = "用户断线了")
	public static final int breakLine = 37;
	/** 修改头像*/
	@FieldMeta(description = "修改头像")
	public static final int ModifyAvatar = 38;

	/** 位置 */
	@FieldMeta(description = "位置")
	public static final int Locate = 505;
	/** 修改昵称 */
	@FieldMeta(description = "修改昵称")
	public static final int ModifyNickName = 506;
	/** 修改性别 */
	@FieldMeta(description = "修改性别")
	public static final int ModifySex = 507;
	/** 修改密码 */
	@FieldMeta(description = "修改密码")
	public static final int ModifyPwd = 508;
	/** 绑定用户*/
	@FieldMeta(description = "绑定用户")
	public static final int SendBinding = 509;
	
}
