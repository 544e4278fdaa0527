/*
 * Handles the login screen's socket responses and caches the match room list. The constructor
 * registers for the Randuser, Login and Register commands and tries a single auto login from saved
 * credentials. updateLogic makes one HTTP request for the room list unless it is already cached;
 * an error or cancel lets the next frame retry. A successful login or registration goes through
 * executeUser. executeUser stores the user, notifies the analytics and social services, registers
 * the task system and asks for the hall to load. dispose unregisters the handlers.
 */
package in.dalvino.ddz.view;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;

import in.dalvino.ddz.view.login.LgWidgetView;

import java.util.List;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsLogin;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.User;
import mt.abc.game.model.room.DaoMatchRoom;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.HttpMgr;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;

public class LoginView extends BaseView implements IActionExecutor {
	private LgWidgetView lgWidgetView;
	/**
	 * Set before the request; the error and cancel callbacks clear it so the next updateLogic call
	 * retries.
	 */
	boolean isRequestList = false;
	/**
	 * Static, so auto login is tried only by the first LoginView in a process.
	 */
	static boolean firstLogin = true;/*第一次登陆控制变量*/

	public LoginView() {
		super(AssetsLogin.atlasPack, null);
		lgWidgetView = new LgWidgetView(this);
		SocketIOMgr.register(Cmd.Randuser, this);
		SocketIOMgr.register(Cmd.Login, this);
		SocketIOMgr.register(Cmd.Register, this);
		Constant.resetConfig();
		autoLogin();
	}

	@Override
	public void updateLogic() {
		super.updateLogic();
		// 缓存房间配置信息
		if (!isRequestList) {
			isRequestList = true;
			// The flag stays true, so a cached list is never requested again.
			if (Constant.mapMatchRooms.size() > 0) {
				return;
			}

			HttpMgr.requestMatchList(new HttpMgr.IHttpCallBackListener() {
				@Override
				public void success(Object arg) {
					List<DaoMatchRoom> matchRooms = JSONArray.parseArray(arg.toString(), DaoMatchRoom.class);

					for (DaoMatchRoom matchRoom : matchRooms) {
						// Rooms are keyed by race type; a duplicate race type overwrites the
						// earlier entry.
						Constant.mapMatchRooms.put(matchRoom.getRaceType(), matchRoom);
					}

					isRequestList = true;
				}

				@Override
				public void error(Object arg) {
					isRequestList = false;
					Gdx.app.error("request match list", "fail" + arg.toString());
				}

				@Override
				public void cancel(Object arg) {
					isRequestList = false;
				}
			});
		}

	}

	@Override
	public void execute(Action msg) throws Exception {
		if (msg.what == Cmd.Login) {
			// 0 is an account login. 25 also switches on remember-password and auto login; 20
			// does so only for a successful registration (executeRegister).
			executeLogin(msg.jaData, true);
		} else if (msg.what == Cmd.Randuser) {
			// A random login turns on remember-password and auto login before the result code is
			// checked, even if the login then fails.
			ConfigSave.isRememberPwd = true;
			ConfigSave.isAutoLogin = true;
			executeLogin(msg.jaData, false);
		} else if (msg.what == Cmd.Register) {
			executeRegister(msg.jaData);
		}
	}

	/**
	 * 登录结果处理（isAccountLogin = true：账号登录；isAccountLogin = false：随机登录）
	 */
	private void executeLogin(JSONArray msg, boolean isAccountLogin) {
		ViewMgr.hideLoading();
		Constant.platformCommon.hideProgress();
		// Index 1 holds the result code: 0 and 2 are failures, and any other value is handled as
		// success, reading the user from index 2.
		int code = msg.getIntValue(1);
		switch (code) {
		case 0:
			ViewMgr.showToast(isAccountLogin ? "用户名密码错误" : "随机失败");
			return;
		case 2:
			ViewMgr.showToast("用户已登录");
			return;
		default:
			executeUser(msg, isAccountLogin);
		}
	}

	/**
	 * 账号注册结果处理
	 */
	private void executeRegister(JSONArray msg) {
		ViewMgr.hideLoading();
		int code = msg.getIntValue(1);
		// Codes 2 and 3 are failures; any other code is treated as a successful registration.
		if (code == 2) {
			ViewMgr.showToast("用户名已存在");
			return;
		} else if (code == 3) {
			ViewMgr.showToast("注册失败");
			return;
		}

		ConfigSave.isRememberPwd = true;
		ConfigSave.isAutoLogin = true;
		executeUser(msg, true);
	}

	/**
	 * 首次进入时用已保存的账号自动登录
	 */
	void autoLogin() {
		if (!firstLogin) {
			return;
		}
		User beanUser = ConfigSave.readyUser();
		// A null or empty name or password skips auto login.
		boolean isOkUserName = beanUser.getName() != null && !"".equals(beanUser.getName());
		boolean isOkUserPwd = beanUser.getPwd() != null && !"".equals(beanUser.getPwd());
		if (ConfigSave.isRememberPwd && ConfigSave.isAutoLogin && isOkUserName && isOkUserPwd) {
			ViewMgr.showLoading();
			SocketIOMgr.emitCmdForGame(Cmd.Login, beanUser.getName(), beanUser.getPwd());
		}
		// Cleared whether or not a login was sent.
		firstLogin = false;
	}

	/**
	 * 登录用户缓存信息
	 */
	private void executeUser(JSONArray msg, boolean isAccountLogin) {
		JSONObject juser = msg.getJSONObject(2);
		// A random login (isAccountLogin false) is not saved.
		if (isAccountLogin) {
			ConfigSave.saveUser(juser.toJSONString());
		}

		Constant.beanUser = JSONObject.parseObject(juser.toJSONString(), User.class);

		/*随机登录时标记用户类型*/
		if (!Constant.isTposUser && !isAccountLogin) {
			Constant.isTposUser = true;
			Constant.userType = "sj";
		}
		/*统计用户登录*/
		Constant.userAnalytics.login(Constant.userType, Constant.beanUser.getGameId());
		/*KTPlay登录*/
		Constant.ktPlayService.loginSuccess(Constant.beanUser.getGameId());
		/*Gotye登录*/
		Constant.gotyeService.loginSuccess(Constant.beanUser.getGameId());
		Constant.gotyeService.modifyUser(Constant.beanUser.getNickName(), Constant.beanUser.getSex());

		// 玩家等级上传
		Constant.userAnalytics.playerLevel(Constant.beanUser.getLevel());

		// 任务系统注册
		Constant.taskStep = ConfigSave.readyTaskStepByUserName(Constant.beanUser.getName());
		// Ties the loaded task progress to the current user name before the task system is
		// registered.
		Constant.taskStep.setUserName(Constant.beanUser.getName());
		TaskSysLogic.registerTaskSys(Constant.taskStep, Constant.beanUser.getName());

		Constant.textureDefaultAvatar = AssetsCommon.atlas.findRegion("img-morentouxiang");
		// The next LoadingView reads this in its constructor; its dispose restores the default.
		LoadingView.strLoadingMsg = "登录中";
		SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientHall, 1);
	}

	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}

	@Override
	public boolean isNeedDisposeTextureBg() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Unregistering stops socket responses from reaching a disposed view.
		SocketIOMgr.unregister(Cmd.Randuser, this);
		SocketIOMgr.unregister(Cmd.Login, this);
		SocketIOMgr.unregister(Cmd.Register, this);
		if (lgWidgetView != null) {
			lgWidgetView.dispose();
			lgWidgetView = null;
		}
	}
}
