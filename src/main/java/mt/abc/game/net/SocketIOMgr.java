/*
 * Keeps one socket connection to the game server and a client-side queue of Action objects, which
 * executors handle by command id. Outgoing commands are JSON arrays with the command id first and
 * the params after, and they are logged and sent as plain string messages, so connectServer() must
 * have run first. Incoming string messages are parsed into Actions and appended to a synchronized
 * list. Queued Actions reach their executors only when dealAction() is called, and lock() and
 * unlock() pause and resume that draining. Local code can queue Actions the same way, or run them
 * at once with the emitCmdInClientAndExecute methods.
 */
package mt.abc.game.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mt.abc.game.ViewMgr;
import mt.abc.game.config.Constant;
import mt.abc.game.net.bean.Action;
import mt.abc.game.net.imp.IActionExecutor;
import mt.abc.game.utils.LogFast;

/**
 * 服务器和客户端通信管理
 * 
 */
public class SocketIOMgr {
	/**
	 * Marks the command name in log lines for outgoing commands; strParse marks the log lines for
	 * commands parsed from the server.
	 */
	private static final String strSend="〓〓〓";
	private static final String strParse="►►►►►►►";
	
	private static final String tag = "SocketIOMgr";
	/**
	 * 远程服务器地址
	 */
	private static final String SOCKET_SERVER_LOCAT = "http://203.0.113.10:9600";
	/**
	 * 事物处理Map
	 */
	private static Map<Integer, List<IActionExecutor>> actionExecuterMap = new HashMap<Integer, List<IActionExecutor>>();
	/**
	 * 事物列表
	 */
	private static List<Action> actionList = Collections.synchronizedList(new ArrayList<Action>());
	/**
	 * 维护和服务器的链接
	 */
	private static SocketIO socketIo;
	/**
	 * When true, dealAction() stops taking actions off actionList; actions still queue up and wait
	 * for unlock().
	 */
	private static boolean locked=false;
	/**
	 * Only the connection callbacks set this, so it reflects the last connect, error or disconnect
	 * event rather than a live check of the socket.
	 */
	private static boolean isConnect = false;
	
	/**
	 * Builds the form used by emitCmdForGame: a JSON array with the command id, then each param in
	 * order, then a fixed trailing string. For example, buildCmd(7, 1, "x") gives [7,1,"x",<that
	 * string>], and a null param array adds no params.
	 */
	private static String buildCmd(int cmd, Object... param) {
		JSONArray cmdJa = new JSONArray();
		cmdJa.add(cmd);
		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}
		cmdJa.add("newDDZ2017");
		return cmdJa.toString();
	}
	
	/**
	 * 注册事件执行者
	 * @param executer
	 * @param whats
	 * @return
	 */
	public static boolean register(IActionExecutor executer, int... whats) {
		if (null == executer || null == whats || whats.length == 0) {
			return false;
		}
		// The loop goes on after a duplicate so that every other id still gets the executor: if
		// executer already handles 1, register(executer, 1, 2) adds it to 2 and returns false.
		boolean allRegistered = true;
		for (int i = 0; i < whats.length; i++) {
			boolean register = register(whats[i], executer);
			if (!register) {
				allRegistered = register;
			}
		}
		return allRegistered;
	}
	
	public static boolean register(int what, IActionExecutor executer) {
		List<IActionExecutor> list = actionExecuterMap.get(what);
		if (null != list) {
			// An executor is held at most once per id, so it runs once for each matching action.
			if (list.contains(executer)) {
				return false;
			}
			list.add(executer);
		} else {
			list = new ArrayList<IActionExecutor>();
			list.add(executer);
			actionExecuterMap.put(what, list);
		}
		return true;
	}
	
	public static void unregister(int what , IActionExecutor actionExecutor) {
		if (actionExecuterMap.containsKey(what)) {
			List<IActionExecutor> list = actionExecuterMap.get(what);
			list.remove(actionExecutor);
			// Dropping the emptied list keeps dealAction's containsKey check meaning "at least one
			// executor", so unhandled ids are logged as missing.
			if (list.size() == 0) {
				actionExecuterMap.remove(what);
			}
		}
	}
	
	public static void unregisterS(IActionExecutor executor, int... whats) {
		if (null == executor || null == whats || whats.length == 0) {
			return;
		}
		for (int what : whats) {
			unregister(what, executor);
		}
	}
	
	/**
	 * 发送命令 游戏发送
	 * 
	 * @param cmdId
	 * @param param
	 */
	public static void emitCmdForGame(int cmdId, Object... param) {
		// Unlike emitCmd(int, Object...), this path appends the trailing string and skips the
		// JoinRoom analytics hook.
		emitCmd(buildCmd(cmdId, param));
	}
	/**
	 * 发送命令
	 * 
	 * @param cmdId
	 * @param param
	 */
	public static void emitCmd(int cmdId, Object... param) {
		// 进入房间的统计
		if (cmdId == Cmd.JoinRoom) {
			// For JoinRoom, param[0] must exist and its text must parse as an int; otherwise an
			// exception is thrown before anything is sent.
			int roomType = Integer.valueOf(param[0].toString());
			Constant.userAnalytics.roomStart(roomType);
		}

		JSONArray cmdJa = new JSONArray();
		cmdJa.add(cmdId);
		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}
		LogFast.info(tag,strSend+Cmd.ActionToString.getNameByWhat(cmdId)+strSend +"	"+ cmdJa.toString()+"\n");
		// socketIo is null until connectServer has run.
		socketIo.send(cmdJa.toString());
	}

	/**
	 * 发送命令
	 * 
	 * @param msg
	 */
	private static void emitCmd(String msg) {
		// Parses the message back into an array only to read the id at index 0 for the log line.
		LogFast.info(tag,strSend+Cmd.ActionToString.getNameByWhat(JSONArray.parseArray(msg).getInteger(0))+strSend +"	"+ msg+"\n");
		socketIo.send(msg);
	}
	
	public static void emitCmdInClient(Action action){
		// The action is only queued; its executors run on a later dealAction() call, and not while
		// the queue is locked.
		actionList.add(action);
	}
	
	public static void emitCmdInClient(JSONArray jaArray) {
		addCmd(jaArray);
	}	
	
	
	/**
	 * Runs the executors at once on the calling thread, bypassing actionList and the lock.
	 */
	public static void emitCmdInClientAndExecuteByAction(Action action){
		LogFast.info(tag,strSend+Cmd.ActionToString.getNameByWhat(action.what)+strSend+"	"+action.toString()+"\n");	
		dealAction(action);
	}
	
	
	public static void emitCmdInClientAndExecuteByCmdId(int what){
		Action action = new Action(what);
		emitCmdInClientAndExecuteByAction(action);
	}
	
	public static void emitCmdInClientAndExecuteByCmdId(int what,Object... param){
		Action action = new Action(what);
		// Gives jaData the same shape as a server command, with the id at index 0 and the params
		// after it, so executors read local and server actions the same way.
		JSONArray cmdJa = new JSONArray();
		cmdJa.add(what);
		for (int i = 0; param != null && i < param.length; i++) {
			cmdJa.add(param[i]);
		}
		action.jaData = cmdJa;		
		emitCmdInClientAndExecuteByAction(action);
	}

	

	public static void dealAction() {
		Action action;
		// n is fixed at the start, so actions added during draining wait for the next call. The
		// lock is checked before each action, so an executor that calls lock() stops the loop
		// after its own action.
		for (int i = 0, n = actionList.size(); i < n && !locked; i++) {
			action = actionList.get(i);
			dealAction(action);
			// The action being handled always sits at index i, because removal shifts the rest
			// down and i-- then i++ keeps i at 0. For example, three queued actions are handled
			// and removed in arrival order.
			actionList.remove(i);
			i--;
			n--;
		}
	}
	
	

	/**
	 * 事件处理
	 * 
	 * @param action
	 */
	private static void dealAction(Action action) {
		try {
			int what = action.what;
			if (actionExecuterMap.containsKey(what)) {
				List<IActionExecutor> list = actionExecuterMap.get(what);
				IActionExecutor deal;
				for (int j = 0, m = list.size(); j < m; j++) {
					deal = list.get(j);
					// Executors run in registration order. An exception from one skips the rest
					// for this action, but it is caught below, so the queue keeps draining.
					deal.execute(action);
				}
			} else {
				LogFast.info(tag,"处理者不存在:" + Cmd.ActionToString.getNameByWhat(action.what));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 把命令转化为事件加入列表
	 * 
	 * @param ja
	 */
	private static void addCmd(JSONArray ja) {
		try {
			// The first element must be the integer command id; the whole array, id included,
			// becomes jaData.
			int what = ja.getInteger(0);
			Action action = new Action(what);
			action.jaData = ja;
			actionList.add(action);
			// 命令5不打印日志
			if (what != Cmd.SystemMsg){
				LogFast.info(tag,strParse+Cmd.ActionToString.getNameByWhat(what)+strParse +"	"+ ja.toString()+"\n");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否已经锁定
	 * @return
	 */
	public static boolean isLocked() {
		return locked;
	}
	
	/**
	 * 锁定action,action将会停止从事件队列中取出新的事件进行处理
	 */
	public static void lock() {
		setLocked(true);
		
	}
	/**
	 * 解锁
	 */
	public static void unlock() {
		setLocked(false);
	}
	
	private static void setLocked(boolean locked) {
		SocketIOMgr.locked = locked;
	}

	/**
	 * 连接远程服务器
	 */
	public static void connectServer() {
		try {
			// A connected socket is kept as it is; otherwise a new SocketIO replaces any old one.
			if (null == socketIo || !socketIo.isConnected()) {
				socketIo = new SocketIO(Constant.serverUrl(SOCKET_SERVER_LOCAT));
			} else {
				return;
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		LogFast.info(tag, "socketIO connet start..." + "   " + SOCKET_SERVER_LOCAT);
		socketIo.connect(new IOCallback() {

			@Override
			public void onMessage(JSONObject json, IOAcknowledge ack) {
			}

			@Override
			public void onMessage(String data, IOAcknowledge ack) {
				// Only plain string messages carry commands; JSON-object messages and named events
				// fall into the empty handlers.
				parseCmd(data);
			}

			@Override
			public void onError(SocketIOException socketIOException) {

				LogFast.info(tag, "socketIO connet error");
				isConnect = false;
				// Error and disconnect both clear isConnect and show the no-network dialog, while
				// onConnect sets it and hides the loading view.
				ViewMgr.showNoNetDialog();
			}

			@Override
			public void onDisconnect() {
				isConnect = false;
				LogFast.info(tag, "socketIO disconnect");
				ViewMgr.showNoNetDialog();
			}

			@Override
			public void onConnect() {
				LogFast.info(tag, "socketIO connet success");
				isConnect = true;
				ViewMgr.hideLoading();
			}

			@Override
			public void on(String event, IOAcknowledge ack, Object... args) {
			}
		});
	}

	/**
	 * 断开连接
	 */
	public static void disConnect() {
		if (null != socketIo) {
			if (socketIo.isConnected()) {
				socketIo.disconnect();
			} else {
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * json解析成命令
	 * 
	 * @param cmd
	 */
	private static void parseCmd(String cmd) {
		// Text that begins with { is dropped without a log line.
		if (cmd == null || cmd.indexOf("{") == 0) {
			return;
		}
		try {
			JSONArray ja = JSON.parseArray(cmd);
			// A first element that is itself an array marks a batch, and each element is parsed
			// again on its own. For example, [[3,1],[4]] queues two actions with ids 3 and 4.
			if (ja.get(0).getClass() == JSONArray.class) {
				for (int i = 0; i < ja.size(); i++) {
					String message = ja.get(i).toString();
					parseCmd(message);
				}
			} else {
				addCmd(ja);
			}
		} catch (Exception e) {
			// A failing message is printed and logged with its raw text.
			e.printStackTrace();
			LogFast.info(tag, "服务器发送到客户端的指令错误" + cmd);
		}
	}

	public static boolean isConnect() {
		return isConnect;
	}
}
