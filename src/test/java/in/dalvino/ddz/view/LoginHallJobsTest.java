/*
 * End-to-end tests that start the game under GameHarness with its server process, drive the login,
 * registration and hall screens by clicking named actors and filling fields, and use pumpUntil to
 * wait for labels or views. Saved login settings persist from one step to the next, so steps that
 * need nothing stored call ConfigSaveTest.clearSaved().
 */
package in.dalvino.ddz.view;

import static mt.abc.game.GameHarness.actor;
import static mt.abc.game.GameHarness.click;
import static mt.abc.game.GameHarness.fill;
import static mt.abc.game.GameHarness.findAll;
import static mt.abc.game.GameHarness.label;
import static mt.abc.game.GameHarness.pumpUntil;
import static mt.abc.game.GameHarness.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import mt.abc.game.GameHarness;
import mt.abc.game.HeadlessGdx;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.ConfigSaveTest;
import mt.abc.game.config.Constant;
import mt.abc.game.model.User;
import mt.abc.game.utils.TextUtils;

/** 登录和进入大厅: 从游戏自己的启动开始, 连着替身服务器 */
@ExtendWith(GameHarness.class)
class LoginHallJobsTest {

	/**
	 * Six characters mixing letters and digits, so it is long enough and not all digits.
	 */
	static final String PWD = "abc123";

	@Test
	void startShowsTheLoadingScreenThenTheLoginScreen() {
		GameHarness.start();
		assertEquals(List.of("LoadingView", "LoginView"), GameHarness.screens.subList(0, 2));
	}

	@Test
	void registerChecksItsFieldsAndANewNameEntersTheHall() {
		GameHarness.toLogin();
		click(actor("img_zhuce1"));
		String name = GameHarness.newName();
		// Each bad input is tried in turn, from empty fields to an all-digit password, and each
		// waits for its own toast.
		register("", "", "", "请填写完整的注册信息！");
		register("abc", PWD, PWD, "账号长度必须必须6位到15位之间");
		register(name, PWD, "abc124", "两次密码输入不一致");
		register(name, "123456", "123456", "密码不能全为数字");
		// With a null toast there is nothing to wait for; success shows as reaching the hall.
		register(name, PWD, PWD, null);
		pumpUntil("hall", () -> view() instanceof HallView);
		assertEquals(name, Constant.beanUser.getName());

		// Registering the same name a second time must be refused by the server.
		GameHarness.toLogin();
		click(actor("img_zhuce1"));
		register(name, PWD, PWD, "用户名已存在");
	}

	@Test
	void loginChecksThePasswordAndAutoLoginLogsInOnTheNextStart() {
		GameHarness.toLogin();
		String name = GameHarness.newName();
		GameHarness.register(name, PWD);
		// Clears what the registration saved, so the following logins start with nothing stored.
		ConfigSaveTest.clearSaved();
		GameHarness.toLogin();
		GameHarness.login(name, "abc124");
		pumpUntil("wrong password toast", () -> label("用户名密码错误") != null);

		// Auto login is ticked before the correct login, so the next start can use it.
		click(actor("zidongdenglu"));
		GameHarness.login(name, PWD);
		pumpUntil("hall", () -> view() instanceof HallView);

		// 下次启动: 自动登录每个进程只在第一个登录界面做一次
		LoginView.firstLogin = true;
		GameHarness.toLogin();
		pumpUntil("auto login to the hall", () -> view() instanceof HallView);
		assertEquals(name, Constant.beanUser.getName());
	}

	@Test
	void guestLoginReachesTheHall() {
		GameHarness.toLogin();
		click(actor("img_youkedengl1"));
		pumpUntil("hall", () -> view() instanceof HallView);
		assertTrue(Constant.beanUser.getNickName().startsWith("游客"), Constant.beanUser.getNickName());
	}

	@Test
	void hallShowsNicknameCoinsBothRankingsAndTheDueLoginAward() {
		GameHarness.toLogin();
		String name = GameHarness.newName();
		GameHarness.register(name, PWD);
		// A new account shows its name, 10,000 coins formatted with a thousands separator, the
		// actor "ddz_dljlbt" and two filled ranking lists.
		pumpUntil("nickname, coins, two ranking lists and the login award", () -> header(name) != null
				&& header("10,000") != null && actor("ddz_dljlbt") != null && rankingLists() == 2);
	}

	@Test
	void stoppingTheStandInShowsTheNoNetDialog() throws Exception {
		GameHarness.toLogin();
		Process standIn = GameHarness.standInProcess();
		String msg = "您与服务器已断开！\n请重新进入游戏！";
		try {
			standIn.destroy();
			pumpUntil("no-net dialog", () -> label(msg) != null);
		} finally {
			// Cleanup runs even if the wait fails: the dialog is removed on the game thread by
			// climbing to its ancestor just below the stage root, and the harness then reconnects
			// so later tests still have a server.
			standIn.destroyForcibly();
			Actor dialog = label(msg);
			if (dialog != null) {
				HeadlessGdx.run(() -> {
					Actor top = dialog;
					while (top.getParent() != top.getStage().getRoot()) {
						top = top.getParent();
					}
					top.remove();
				});
			}
			GameHarness.connectTo(GameHarness.server);
		}
	}

	/** 注册成功才打开记住密码和自动登录; 失败(名字已有)后登录, 保存的是用户勾的 */
	@Test
	void onlyASuccessfulRegistrationTurnsOnRememberAndAutoLogin() {
		GameHarness.toLogin();
		String name = GameHarness.newName();
		GameHarness.register(name, PWD);
		// Registration saves the MD5 of the password as lowercase hex, the same form TextUtils.md5
		// gives.
		assertEquals(TextUtils.md5(PWD), ConfigSave.readyUser().getPwd());
		assertTrue(ConfigSave.isRememberPwd && ConfigSave.isAutoLogin);

		ConfigSaveTest.clearSaved();
		GameHarness.toLogin();
		click(actor("img_zhuce1"));
		register(name, PWD, PWD, "用户名已存在");
		click(actor("img_fanhui1"));
		GameHarness.login(name, PWD);
		pumpUntil("hall", () -> view() instanceof HallView);

		User saved = ConfigSave.readyUser();
		assertEquals(name, saved.getName());
		// With remember-password off, saveUser dropped the pwd key, so the user read back has no
		// password.
		assertNull(saved.getPwd());
		assertFalse(ConfigSave.isRememberPwd);
		assertFalse(ConfigSave.isAutoLogin);
	}

	/** 在注册面板填好点注册; toast 不为 null 时等它出现 */
	static void register(String name, String pwd1, String pwd2, String toast) {
		fill("输入用户", name);
		fill("输入密码", pwd1);
		fill("确认密码", pwd2);
		click(actor("img_zhuce1"));
		if (toast != null) {
			pumpUntil(toast, () -> label(toast) != null);
		}
	}

	/** 排行榜以外的 Label */
	static Label header(String text) {
		// Labels inside a ScrollPane belong to ranking rows and are skipped.
		return GameHarness.find(Label.class, l -> text.contentEquals(l.getText()) && l.firstAscendant(ScrollPane.class) == null);
	}

	/** 已经填上行的排行榜个数 */
	static int rankingLists() {
		// A list counts once its Table's first child is a Group, meaning at least one row has been
		// added.
		return findAll(ScrollPane.class, p -> p.getActor() instanceof Table
				&& ((Table) p.getActor()).getChildren().notEmpty()
				&& ((Table) p.getActor()).getChildren().first() instanceof Group, false).size();
	}
}
