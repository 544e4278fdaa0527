/*
 * Checks how TaskSysLogic counts task progress for the registered user and writes it through
 * ConfigSave, reading the saved progress back by user name after each step. Progress is added one
 * at a time or set outright, stops at the task's step count, is ignored for tasks already in the
 * finished set, and is kept apart per user.
 */
package mt.abc.game.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.ConfigSaveTest;
import mt.abc.game.model.TaskStep;
import mt.abc.game.model.TaskStep.TaskDoingStepItem;

class TaskSysLogicTest {

	@BeforeEach
	void clear() {
		ConfigSaveTest.clearSaved();
	}

	/** 像 LoginView 那样: 读出该用户保存的进度再注册 */
	static void login(String userName) {
		TaskStep taskStep = ConfigSave.readyTaskStepByUserName(userName);
		taskStep.setUserName(userName);
		// Registering with the TaskStep read back from storage is what lets a second login
		// continue from the saved count instead of starting at zero.
		TaskSysLogic.registerTaskSys(taskStep, userName);
	}

	/** 保存的进度, 没有时为 0 */
	static int savedStep(String userName, int taskId) {
		for (TaskDoingStepItem item : ConfigSave.readyTaskStepByUserName(userName).getDoingTask()) {
			if (item.getId() == taskId) {
				return item.getStep();
			}
		}
		// 0 also covers a user with no doing entry at all, such as bob, who never logged in.
		return 0;
	}

	@Test
	void progressRisesToTheTaskStepAndIsSavedForTheUser() {
		login("alice");
		TaskSysLogic.taskProAdd(TaskSysLogic.在大众场赢3局);
		assertEquals(1, savedStep("alice", TaskSysLogic.在大众场赢3局));
		// 再次登录后接着计数, 到任务的步数(3)为止
		login("alice");
		// Three more wins on top of the saved 1 would make 4; the assert below expects 3, the
		// task's step count.
		for (int i = 0; i < 3; i++) {
			TaskSysLogic.taskProAdd(TaskSysLogic.在大众场赢3局);
		}
		assertEquals(3, savedStep("alice", TaskSysLogic.在大众场赢3局));
		assertEquals(0, savedStep("bob", TaskSysLogic.在大众场赢3局));
	}

	@Test
	void finishedTasksAreNotCounted() {
		TaskStep taskStep = new TaskStep();
		taskStep.getFinshTaskIds().add(TaskSysLogic.大众场玩15局);
		TaskSysLogic.registerTaskSys(taskStep, "alice");
		TaskSysLogic.taskProAdd(TaskSysLogic.大众场玩15局);
		TaskSysLogic.taskProSet(TaskSysLogic.大众场玩15局, 5);
		// Neither taskProAdd nor taskProSet creates a doing entry for a task already in the
		// finished set.
		assertEquals(0, taskStep.getDoingTask().size());
	}

	@Test
	void setProgressIsWrittenUntilTheTaskStepIsReached() {
		login("alice");
		TaskSysLogic.taskProSet(TaskSysLogic.获取100张奖牌, 40);
		assertEquals(40, savedStep("alice", TaskSysLogic.获取100张奖牌));
		TaskSysLogic.taskProSet(TaskSysLogic.获取100张奖牌, 100);
		// Setting 60 after 100 leaves 100 saved, so once the step count is reached later sets are
		// not written.
		TaskSysLogic.taskProSet(TaskSysLogic.获取100张奖牌, 60);
		assertEquals(100, savedStep("alice", TaskSysLogic.获取100张奖牌));
	}
}
