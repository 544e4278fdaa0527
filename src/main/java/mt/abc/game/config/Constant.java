/*
 * Holds static state shared across the whole game: the 1280×720 design size and two card sizes,
 * platform service handles that other code assigns, the logged-in user's session data, match room
 * data and online counters. The fields are plain mutable statics with no synchronization.
 * serverUrl swaps the origin of a URL when a system property is set. resetConfig puts the
 * per-account fields back to their declared starting values when the account changes.
 */
package mt.abc.game.config;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.abc.game.model.Commodity;
import mt.abc.game.model.TaskStep;
import mt.abc.game.model.User;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.platform.imp.IGotyeService;
import mt.abc.game.platform.imp.IKTPlayService;
import mt.abc.game.platform.imp.IPlatformCommon;
import mt.abc.game.platform.imp.IPlatformPayLogin;
import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.platform.imp.IUserAnalytics;

/**
 * 全局的一些静态常量
 */
public class Constant {
	/** 屏幕的宽度 */
	public static final int Width = 1280;
	/** 屏幕的高度 */
	public static final int Height = 720;
	/** 卡片宽度 */
	public static final int CardWidth = 103;
	/** 卡片高度 */
	public static final int CardHeight = 137;
	
	/** 小卡宽度 */
	public static final int CardWidthSm = 85;
	/** 小卡高度 */
	public static final int CardHeightSm = 113;
	
	/** 服务器地址设置：系统属性 ddz.server 存在时替换地址中的 scheme://host:port 部分 */
	public static String serverUrl(String url) {
		String server = System.getProperty("ddz.server");
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	/** 商城图片的路径 */
	public static final String urlShopPic = "http://pay.shop.example:8081/0.3/images/";
	/** 购买的物品的集合 */
	public static List<Commodity> listCommodities = new ArrayList<Commodity>(); 
	
	/** 全局的game实例 */
	public static Game gdxGame;
	/** 平台服务类（文件下载等） */
	public static IPlatformUtils platformUtils;
	/** 平台服务类（普通服务） */
	public static IPlatformCommon platformCommon;
	/** 平台服务类（支付、统计） */
	public static IPlatformPayLogin platformPayLogin;
	/** 用户行为分析 */
	public static IUserAnalytics userAnalytics;
	/** KTPlay服务 */
	public static IKTPlayService ktPlayService;
	/** 语音服务 */
	public static IGotyeService gotyeService;
	/** 全部在线人数 */
	public static Long onlineNum;
	/**当前在线的次数*/
	public static int onlineCount = 0;
	/**服务器检测的时间*/
	public static int onlineTime = 60;
	/** 所有可选场次集合 */
	public static Map<Integer, DaoMatchRoom> mapMatchRooms = new HashMap<Integer, DaoMatchRoom>();
	/** 上一界面的房间类型 1高倍 2低倍 */
	public static int RoomType = 1;
	/** 当前房间的位置的下标 */
	public static int roomPosIndex = 0;
	
	/** 用户基本信息 */
	public static User beanUser;
	/** Tpos用户标识 */
	public static boolean isTposUser = false;
	/** 用户类型标示，abcs/tpos */
	public static String userType = "abcs";
	/** 任务引导步数 */
	public static TaskStep taskStep;
	/** 头像缓冲数据 */
	public static byte[] bytesAvatar;
	/** 头像图片 */
	public static Texture textureAvatar;
	
	/** 默认头像 */
	public static TextureRegion textureDefaultAvatar;
	
	/** 是否登陆界面 */
	public static boolean isLogin = false;
	
	/** 切换账号时，初始化 */
	public static void resetConfig(){
		// beanUser, bytesAvatar, textureDefaultAvatar, listCommodities, mapMatchRooms, RoomType
		// and roomPosIndex are left as they are; only the fields below are reset.
		taskStep = null;
		// The avatar texture is disposed before the field is nulled, so its GPU memory is freed
		// rather than just dropped.
		if(textureAvatar != null){
			textureAvatar.dispose();
			textureAvatar = null;
		}
		
		isTposUser = false;
		userType = "abcs";
		isLogin = false;

		// Restores the same values as the field declarations: count 0, total unknown (null), check
		// interval 60.
		onlineCount = 0;
		onlineNum = null;
		onlineTime = 60;
		
	}
	
	
}
