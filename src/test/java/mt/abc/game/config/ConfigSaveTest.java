/*
 * Round-trips a logged-in user, the remember-password and auto-login flags, and per-user task
 * progress through ConfigSave's stored preferences, with every test starting from an emptied
 * store. The first test checks that reading an empty store gives a user without a name and sets
 * both flags to false. It then checks that saveUser followed by readyUser brings back the flags
 * and the user fields. The other tests check that the password is left out unless remembered, and
 * that progress saved under one user name is not seen under another.
 */
package mt.abc.game.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mt.abc.game.HeadlessGdx;
import mt.abc.game.model.TaskStep;
import mt.abc.game.model.TaskStep.TaskDoingStepItem;
import mt.abc.game.model.User;

public class ConfigSaveTest {

	/**
	 * A server login reply as JSON; the tests expect readyUser to give back its name, pwd, id and
	 * score.
	 */
	static final String SERVER_USER = "{\"gameId\":\"g7\",\"id\":\"u7\",\"name\":\"alice\",\"pwd\":\"md5pwd\",\"score\":1200}";

	/** 清空保存的配置 (其他测试也用) */
	public static void clearSaved() {
		// clearSaved runs before every test here and in TaskSysLogicTest, so start is called many
		// times in one JVM before the preferences are reached.
		HeadlessGdx.start();
		ConfigSave.preferences().clear();
		// flush writes the emptied store out, so readyUser later reads nothing left over from an
		// earlier test or run.
		ConfigSave.preferences().flush();
	}

	@BeforeEach
	void clear() {
		clearSaved();
	}

	@Test
	void savedUserAndFlagsComeBackWithThePassword() {
		// Both flags are set true first, so the asserts below prove that readyUser on an empty
		// store turns them to false rather than leaving them alone.
		ConfigSave.isRememberPwd = true;
		ConfigSave.isAutoLogin = true;
		User none = ConfigSave.readyUser();
		assertNull(none.getName());
		assertFalse(ConfigSave.isRememberPwd);
		assertFalse(ConfigSave.isAutoLogin);

		ConfigSave.isRememberPwd = true;
		ConfigSave.isAutoLogin = true;
		ConfigSave.saveUser(SERVER_USER);
		// Clearing the statics after saving means the true values seen below can only come from
		// what saveUser stored.
		ConfigSave.isRememberPwd = false;
		ConfigSave.isAutoLogin = false;

		User user = ConfigSave.readyUser();
		assertTrue(ConfigSave.isRememberPwd);
		assertTrue(ConfigSave.isAutoLogin);
		assertEquals("alice", user.getName());
		assertEquals("md5pwd", user.getPwd());
		assertEquals("u7", user.getId());
		assertEquals(1200, user.getScore());
	}

	@Test
	void passwordIsNotSavedUnlessRemembered() {
		ConfigSave.isRememberPwd = false;
		ConfigSave.isAutoLogin = true;
		ConfigSave.saveUser(SERVER_USER);

		User user = ConfigSave.readyUser();
		assertFalse(ConfigSave.isRememberPwd);
		assertTrue(ConfigSave.isAutoLogin);
		assertEquals("alice", user.getName());
		// With remember-password off, the name and the auto-login flag are still stored but the
		// password is expected to come back null.
		assertNull(user.getPwd());
	}

	@Test
	void taskStepIsSavedPerUser() {
		TaskStep step = new TaskStep();
		step.setUserName("alice");
		step.getFinshTaskIds().add(3560);
		step.getDoingTask().add(new TaskDoingStepItem(3500, 2));
		ConfigSave.saveTaskByUserName("alice", step);

		TaskStep read = ConfigSave.readyTaskStepByUserName("alice");
		assertEquals("alice", read.getUserName());
		assertEquals(Set.of(3560), read.getFinshTaskIds());
		List<TaskDoingStepItem> doing = read.getDoingTask();
		assertEquals(1, doing.size());
		assertEquals(3500, doing.get(0).getId());
		assertEquals(2, doing.get(0).getStep());

		// A user with nothing saved gets a TaskStep with empty collections rather than null, so
		// callers can read its sets directly.
		TaskStep other = ConfigSave.readyTaskStepByUserName("bob");
		assertTrue(other.getFinshTaskIds().isEmpty());
		assertTrue(other.getDoingTask().isEmpty());
	}
}
