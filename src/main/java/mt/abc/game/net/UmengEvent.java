/*
 * Fixed analytics event ids kept as string constants; each value is the same text as its field
 * name, so the id reported matches the identifier in code. The class has no state or behaviour.
 */
package mt.abc.game.net;

/**
 * 统计工具 - umeng
 */
public class UmengEvent {

	/** 百人大战玩家点击事件 */
	public static final String bairen = "bairen";
	/** 百人大战下注次数 */
	public static final String bairen_a = "bairen_a";
	/** 百人大战下注金额 */
	public static final String bairen_b = "bairen_b";
	/** 百人大战下注成功次数 */
	public static final String bairen_c = "bairen_c";
	/** 百人大战下注份数 */
	public static final String bairen_d = "bairen_d";
	/** 百人大战下注点击次数 */
	public static final String bairen_bet1 = "bairen_bet1";
	/**
	 * These continue the numbered series begun by bairen_bet1, four ids in all.
	 */
	public static final String bairen_bet2 = "bairen_bet2";
	public static final String bairen_bet3 = "bairen_bet3";
	public static final String bairen_bet4 = "bairen_bet4";
	/** 百人大战上下庄 */
	public static final String bairen_shangzhuang = "bairen_shangzhuang";
	public static final String bairen_xiazhuang = "bairen_xiazhuang";
	public static final String bairen_zhuang = "bairen_zhuang";

	/** 大厅统计事件标识 */
	/** 点击宝箱 */
	public static final String chest = "chest";
	/** 点击竞技信息 */
	public static final String competitorInfo = "competitorInfo";
	/** 当日幸运房间统计--虾米 */
	public static final String xiami = "xiami";
	/** 当日幸运房间统计--沙鱼 */
	public static final String shayu = "shayu";
	/** 当日幸运房间统计--大众 */
	public static final String dazhong = "dazhong";
	/** 当日幸运房间统计--精英 */
	public static final String jinying = "jinying";
	/** 当日幸运房间统计--豪华 */
	public static final String jinyingputcards = "jinyingputcards";
	/** 点击帮助 */
	public static final String help = "help";
	/** 游戏登出 */
	public static final String logout = "logout";
	/** 商城 */
	public static final String mall = "mall";
	/** 公告 */
	public static final String notice = "notice";
	/** 豪华场退出事件统计 */
	public static final String outJingYing ="outJingYing";
	/** 快速开始事件统计 */
    public static final String quickStart ="quickStart";
    /** 排行榜点击量事件统计 */
    public static final String ranking ="ranking";
    /** 任务点击事件统计 */
    public static final String task = "task";
    /** 显示底牌统计 */
    public static final String sendcardcounts = "sendcardcounts";
    /** 快速换桌 */
    public static final String changtable ="changtable";
    /** 领取任务奖励 */
    public static final String task_get_score ="task_get_score";
    /** 新老用户绑定统计 */
    public static final String bindUser ="bindUser";
    /** 玩家修改性别统计 */
    public static final String modifysex ="modifysex";
    /** 玩家修改姓名统计 */
    public static final String modifyname ="modifyname";
    /** 玩家修改密码统计 */
    public static final String modifypwd ="modifypwd";
    /** 玩家修改头像统计 */
    public static final String modifyheader ="modifyheader";
    /**记录请求充值接口的次数*/
    public static final String sendPay = "sendPay";
    
    /**登录事件--登录时间*/
	public static final String login = "login";
	/**随机用户*/
	public static final String randuser = "randuser";
	/**注册数*/
	public static final String register = "register";
	/**准备次数*/
	public static final String ready = "ready";
	/**退出次数*/
	public static final String leaveroom = "leaveroom";
	/**玩家亮牌牛次数统计*/
	public static final String niu = "niu";
	/**胜利数量*/
	public static final String win = "win";
	/**失败数量*/
	public static final String fail = "fail";
}
