/*
 * Drives SocketIOMgr's inbound queue without a network. While connectServer runs, SocketIO is
 * replaced by a Mockito mock and the IOCallback it was given is kept, so each test feeds server
 * text straight into onMessage. Messages are queued on arrival and run only when dealAction is
 * called, by the executors registered for the command id, the first element of the JSON array.
 * Each test logs its executors' calls in calls. The shared before/after step unregisters them,
 * unlocks and drains the queue so nothing carries over between tests.
 */
package mt.abc.game.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.socket.IOCallback;
import io.socket.SocketIO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;

import mt.abc.game.HeadlessGdx;
import mt.abc.game.net.imp.IActionExecutor;

class SocketIOMgrTest {

	/** connectServer 交给 SocketIO 的回调: 服务器消息从这里进来 */
	static IOCallback server;

	final List<String> calls = new ArrayList<>();
	final List<Runnable> unregisters = new ArrayList<>();

	@BeforeAll
	static void connect() {
		HeadlessGdx.start();
		// SocketIO 换成 mock, 不连网络, 只取下回调
		try (MockedConstruction<SocketIO> sockets = Mockito.mockConstruction(SocketIO.class)) {
			// Only SocketIO objects built inside this block are mocks; connectServer must
			// construct one and call connect on it for the capture below to succeed.
			SocketIOMgr.connectServer();
			ArgumentCaptor<IOCallback> callback = ArgumentCaptor.forClass(IOCallback.class);
			Mockito.verify(sockets.constructed().get(0)).connect(callback.capture());
			server = callback.getValue();
		}
	}

	@BeforeEach
	@AfterEach
	void emptyQueue() {
		// Executors are unregistered before the drain, so anything still queued finds no executor
		// from an earlier test.
		unregisters.forEach(Runnable::run);
		// Unlocking before draining lets the queue empty even if a test left the manager locked.
		SocketIOMgr.unlock();
		SocketIOMgr.dealAction();
	}

	/** 注册一个记录 "标签数据" 的执行者 */
	IActionExecutor record(String tag, int... whats) {
		// Each call is logged as the tag followed by the raw command text; for example tag A with
		// message [8] gives A[8].
		IActionExecutor executor = action -> calls.add(tag + action.jaData);
		register(executor, whats);
		return executor;
	}

	void register(IActionExecutor executor, int... whats) {
		SocketIOMgr.register(executor, whats);
		unregisters.add(() -> SocketIOMgr.unregisterS(executor, whats));
	}

	void receive(String... messages) {
		for (String message : messages) {
			server.onMessage(message, null);
		}
	}

	@Test
	void serverMessageIsQueuedAndRunOnceByDealAction() {
		record("", 7);
		receive("[7,\"x\",3]");
		// Nothing runs on arrival; the second dealAction adds nothing, so an action runs only
		// once.
		assertEquals(List.of(), calls);
		SocketIOMgr.dealAction();
		SocketIOMgr.dealAction();
		assertEquals(List.of("[7,\"x\",3]"), calls);
	}

	@Test
	void batchQueuesEachCommandInOrder() {
		record("", 2, 3);
		// An array of arrays is split into its commands, which are queued in order and each
		// dispatched by its own first element.
		receive("[[3,\"a\"],[2],[3,\"b\"]]");
		SocketIOMgr.dealAction();
		assertEquals(List.of("[3,\"a\"]", "[2]", "[3,\"b\"]"), calls);
	}

	@Test
	void objectsAndBadMessagesAreDropped() {
		record("", 1, 2);
		// A JSON object, truncated JSON, an empty array, plain text and null are each discarded,
		// and the valid [2] after them still runs.
		receive("{\"1\":[1]}", "[1,", "[]", "x", null, "[2]");
		SocketIOMgr.dealAction();
		assertEquals(List.of("[2]"), calls);
	}

	@Test
	void executorsRunInRegistrationOrderAndUnknownIdsAreDropped() {
		IActionExecutor first = record("A", 8);
		record("B", 8);
		// 同一个执行者对同一命令只注册一次
		assertFalse(SocketIOMgr.register(8, first));
		// [9] has no executor and is dropped; [8] runs A then B, in registration order.
		receive("[9]", "[8]");
		SocketIOMgr.dealAction();
		assertEquals(List.of("A[8]", "B[8]"), calls);
		SocketIOMgr.dealAction();
		assertEquals(2, calls.size());
	}

	@Test
	void executorExceptionDoesNotStopTheQueue() {
		register(action -> {
			throw new IllegalStateException("executor fails");
		}, 11);
		record("", 12);
		receive("[11]", "[12]");
		SocketIOMgr.dealAction();
		// The exception thrown for 11 is caught inside the drain, and [12] still runs in the same
		// dealAction.
		assertEquals(List.of("[12]"), calls);
	}

	@Test
	void messagesArrivingWhileTheQueueDrainsAreAllRun() throws Exception {
		AtomicInteger ran = new AtomicInteger();
		register(action -> ran.incrementAndGet(), 5);
		// 5 不打日志; socket 线程一条条放进来, 渲染线程(这里是测试线程)同时在取
		Thread socket = new Thread(() -> {
			// The socket thread sends 200000 messages while the test thread drains. The drain
			// after join picks up any that arrived after the loop's last dealAction, and the count
			// shows that none were lost or run twice.
			for (int i = 0; i < 200000; i++) {
				receive("[5]");
			}
		});
		socket.start();
		while (socket.isAlive()) {
			SocketIOMgr.dealAction();
		}
		socket.join();
		SocketIOMgr.dealAction();
		assertEquals(200000, ran.get());
	}

	@Test
	void lockHoldsQueuedActionsInOrderUntilUnlock() {
		register(action -> {
			calls.add("lock");
			SocketIOMgr.lock();
		}, 13);
		record("", 14);
		receive("[13]", "[14,1]", "[14,2]");
		// The first drain runs 13, which locks, so [14,1] and [14,2] stay queued; the second drain
		// runs nothing while locked.
		SocketIOMgr.dealAction();
		SocketIOMgr.dealAction();
		assertTrue(SocketIOMgr.isLocked());
		assertEquals(List.of("lock"), calls);
		receive("[14,3]");
		SocketIOMgr.unlock();
		SocketIOMgr.dealAction();
		// After unlock, one drain runs the held actions and the one that arrived while locked, in
		// arrival order.
		assertEquals(List.of("lock", "[14,1]", "[14,2]", "[14,3]"), calls);
	}
}
