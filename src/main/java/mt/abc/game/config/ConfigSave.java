/*
 * Stores login settings, the last user as JSON and per-user task progress in the "ddz.config"
 * preferences. The two static flags are shared state: readyUser() sets them from storage, and
 * saveUser() writes whatever they hold at that moment, so login code must set them before it
 * saves.
 */
package mt.abc.game.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import mt.abc.game.model.TaskStep;
import mt.abc.game.model.User;

/**
 * 本地保存: 记住密码/自动登录, 上次登录的用户, 每个用户的任务进度
 */
public class ConfigSave {

	/** 是否记住密码 */
	public static boolean isRememberPwd;
	/** 是否自动登录 */
	public static boolean isAutoLogin;

	/**
	 * 读取保存的用户, 同时读出两个开关; 没有保存时返回空的 User
	 */
	public static User readyUser() {
		Preferences preferences = preferences();
		isRememberPwd = preferences.getBoolean("isRememberPwd", false);
		isAutoLogin = preferences.getBoolean("isAutoLogin", false);
		String userJson = preferences.getString("user", "");
		if ("".equals(userJson)) {
			return new User();
		}
		return JSON.parseObject(userJson, User.class);
	}

	/**
	 * 保存登录的用户和两个开关; 不记住密码时不保存密码
	 */
	public static void saveUser(String userJson) {
		JSONObject joUser = JSON.parseObject(userJson);
		if (!isRememberPwd) {
			// Only the stored copy loses the password; the caller's JSON string is unchanged.
			joUser.remove("pwd");
		}
		preferences().putBoolean("isRememberPwd", isRememberPwd)
				.putBoolean("isAutoLogin", isAutoLogin)
				.putString("user", joUser.toJSONString())
				.flush();
	}

	/**
	 * 读取用户的任务进度; 没有保存时返回新的 TaskStep
	 */
	public static TaskStep readyTaskStepByUserName(String userName) {
		// The key is "task_" plus the name, so the user "player1" is read from "task_player1".
		String taskJson = preferences().getString("task_" + userName, "");
		if ("".equals(taskJson)) {
			return new TaskStep();
		}
		return JSON.parseObject(taskJson, TaskStep.class);
	}

	public static void saveTaskByUserName(String userName, TaskStep taskStep) {
		preferences().putString("task_" + userName, taskStep.toString()).flush();
	}

	static Preferences preferences() {
		// Each call fetches the same named preferences; changes are written out only by flush().
		return Gdx.app.getPreferences("ddz.config");
	}
}
