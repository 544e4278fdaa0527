/*
 * Answers socket.io 0.9 handshakes and polls over the JDK HTTP server with xhr-polling as the only
 * transport, whereas the socket.io 0.9 server also offers websocket, htmlfile and jsonp-polling.
 * Game commands and the plain HTTP paths are answered from in-memory state on the single GAME
 * thread.
 */
package standin;

// 游戏服务器的替身（真正的服务器无从获得）：一个进程一个端口，socket.io 0.9 端点（xhr-polling）和客户端用到的全部 HTTP 路径，
// 状态只在内存里。启动：java -cp <classpath> standin.StandInServer [端口，默认 9600]

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.TaskItem;

public class StandInServer {

	/** 每条 socket 消息都在这个线程上处理，替身的定时器也排在这里，所以游戏状态不用加锁 */
	public static final ScheduledExecutorService GAME = Executors.newSingleThreadScheduledExecutor();

	private static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** 游客账号，按设备 id；只在 GAME 线程上用 */
	private static final Map<String, Account> guests = new HashMap<String, Account>();
	/** 在线奖励：第 n 次要等的秒数（第一次 60 秒和客户端一致）和金币 */
	private static final int[] AWARD_WAIT = { 60, 300, 900, 2700 };
	private static final int[] AWARD_COINS = { 200, 400, 600, 800 };
	/** 登录奖励第 1-4 天的金币 */
	private static final int[] LOGIN_AWARD = { 600, 800, 1000, 1200 };
	/** 兑换码 → 金币、奖牌、参赛券，每个用户每个码只能用一次 */
	private static final Map<String, int[]> CODES = new LinkedHashMap<String, int[]>();
	static {
		CODES.put("DDZ888", new int[] { 888, 0, 0 });
		CODES.put("JP10", new int[] { 0, 10, 0 });
		CODES.put("QUAN3", new int[] { 0, 0, 3 });
	}
	private static byte[] png;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9600;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/socket.io/1/", StandInServer::socketIo);
		server.createContext("/", StandInServer::http);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		GAME.scheduleWithFixedDelay(StandInServer::sweep, 5, 5, TimeUnit.SECONDS);
		System.out.println("stand-in server on port " + port);
	}

	// ---------------------------------------------------------------- socket.io 0.9

	/** /socket.io/1/ 握手；/socket.io/1/xhr-polling/<sid> GET 长轮询、POST 送一帧（SocketIO 每次只送一帧） */
	private static void socketIo(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		if (p.length == 3) {
			Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
			s.push("1::");
			sessions.put(s.id, s);
			// The 60 s heartbeat and close timeouts are fixed text here. Session.gone drops a
			// client after 15 s without a poll, while the socket.io server keeps a client until
			// the close timeout it advertised has passed.
			reply(ex, 200, s.id + ":60:60:xhr-polling");
			return;
		}
		Session s = p.length == 5 && "xhr-polling".equals(p[3]) ? sessions.get(p[4]) : null;
		if (s == null) {
			reply(ex, 200, "0::");
		} else if ("POST".equals(ex.getRequestMethod())) {
			String frame = body(ex);
			// 先排进 GAME 再回答: 客户端收到回答才发下一帧, 所以各帧按发送的顺序处理
			if (frame.startsWith("3:")) {
				String data = frame.split(":", 4)[3];
				GAME.execute(() -> onMessage(s, data));
			} else if (frame.startsWith("0:")) {
				GAME.execute(() -> close(s));
			}
			reply(ex, 200, "1");
		} else {
			try {
				reply(ex, 200, s.poll());
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
	}

	/** 几秒不来轮询的连接算断线 */
	private static void sweep() {
		long now = System.currentTimeMillis();
		for (Session s : sessions.values()) {
			if (s.gone(now)) {
				close(s);
			}
		}
	}

	private static void close(Session s) {
		s.close();
		sessions.remove(s.id);
		if (s.account != null) {
			leave(s);
		}
	}

	// ---------------------------------------------------------------- socket 命令

	private static void onMessage(Session s, String data) {
		try {
			if (s.isClosed()) {
				return;
			}
			JSONArray msg = JSON.parseArray(data);
			if (msg == null || msg.isEmpty()) {
				return;
			}
			if (msg.size() > 1 && "newDDZ2017".equals(msg.get(msg.size() - 1))) {
				msg.remove(msg.size() - 1);
			}
			int cmd = msg.getIntValue(0);
			if (cmd == 0) {
				login(s, msg.getString(1), msg.getString(2));
				return;
			} else if (cmd == 20) {
				register(s, msg.getString(1), msg.getString(2));
				return;
			} else if (cmd == 25) {
				guest(s, msg.getString(1));
				return;
			}
			Account a = s.account;
			if (a == null) {
				return;
			}
			switch (cmd) {
			case 509:
				bind(s, a, msg.getString(1), msg.getString(2), msg.getString(3));
				break;
			case 29:
				leave(s);
				s.send(29);
				break;
			case 503:
				s.send(503, a.guest);
				break;
			case 19:
				s.send(19, a.score);
				break;
			case 35:
				s.send(35, a.jiangPai, 0, a.quan);
				break;
			case 4:
				onlineAward(s, a);
				break;
			default:
				Rooms.handle(s, msg);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 0：账号名和 md5 密码；错了回 0，已在别处登录回 2 */
	private static void login(Session s, String name, String pwd) {
		Account a = Account.byName(name);
		if (a == null || !a.pwd.equalsIgnoreCase(pwd)) {
			s.send(0, 0);
		} else if (a.session != null && a.session != s) {
			s.send(0, 2);
		} else {
			enter(s, a, 0);
		}
	}

	/** 20：名字已有回 2，名字或密码为空回 3 */
	private static void register(Session s, String name, String pwd) {
		if (name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty()) {
			s.send(20, 3);
		} else if (Account.byName(name) != null) {
			s.send(20, 2);
		} else {
			enter(s, Account.create(name, pwd), 20);
		}
	}

	/** 25：每个设备 id 一个游客账号 */
	private static void guest(Session s, String deviceId) {
		Account a = guests.get(deviceId);
		if (a == null || !a.guest) {
			a = Account.create(null, UUID.randomUUID().toString().replace("-", ""));
			guests.put(deviceId, a);
		}
		if (a.session != null && a.session != s) {
			s.send(25, 2);
		} else {
			enter(s, a, 25);
		}
	}

	private static void enter(Session s, Account a, int cmd) {
		if (s.account != null && s.account != a) {
			leave(s);
		}
		a.session = s;
		s.account = a;
		s.awards = 0;
		s.awardAt = System.currentTimeMillis();
		s.send(cmd, 1, a.toUser());
		int online = 0;
		for (Session o : sessions.values()) {
			if (o.account != null) {
				online++;
			}
		}
		s.send(27, online);
		Rooms.onLogin(s);
	}

	/** 登出或断线：先告诉 Rooms，再解开连接和账号 */
	private static void leave(Session s) {
		Account a = s.account;
		if (a == null) {
			return;
		}
		Rooms.onClose(s);
		if (a.session == s) {
			a.session = null;
		}
		if (!s.isClosed()) {
			s.account = null;
		}
	}

	/** 509：游客账号改成有名字的账号 */
	private static void bind(Session s, Account a, String name, String pwd, String sex) {
		if (!a.guest || name == null || name.trim().isEmpty() || pwd == null || pwd.isEmpty() || Account.byName(name) != null) {
			s.send(509, false);
			return;
		}
		Account.accounts.remove(a.name);
		a.name = name;
		a.nickName = name;
		a.pwd = pwd.toLowerCase();
		a.sex = "woman".equals(sex) ? "woman" : "man";
		a.guest = false;
		Account.accounts.put(name, a);
		s.send(509, true);
	}

	/** 4：到时间了才给，回 [4, 金币, 下次等待秒数]，每次登录最多 4 次 */
	private static void onlineAward(Session s, Account a) {
		if (s.awards >= AWARD_WAIT.length
				|| System.currentTimeMillis() - s.awardAt < (AWARD_WAIT[s.awards] - 5) * 1000L) {
			return;
		}
		int coins = AWARD_COINS[s.awards];
		s.awards++;
		s.awardAt = System.currentTimeMillis();
		a.score += coins;
		s.send(4, coins, s.awards < AWARD_WAIT.length ? AWARD_WAIT[s.awards] : 0);
	}

	// ---------------------------------------------------------------- HTTP

	/** 客户端请求的 HTTP 路径，各主机都被 ddz.server 指到这里，所以只看路径；图片一律是同一张空白 PNG */
	private static void http(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/newavatar/") || path.startsWith("/0.3/images/") || path.matches(".*\\.(png|jpg|jpeg)$")) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png().length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(png());
			}
			return;
		}
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		q.putAll(params(body(ex)));
		String answer;
		try {
			answer = GAME.submit(() -> answer(path, q)).get();
		} catch (Exception e) {
			reply(ex, 400, e.toString());
			return;
		}
		if (answer == null) {
			reply(ex, 404, "not found: " + path);
		} else {
			reply(ex, 200, answer);
		}
	}

	/** 在 GAME 线程上算出回答；不认识的路径回 null */
	private static String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/getRaces":
			return Rooms.races().toJSONString();
		case "/getScoreRanking":
		case "/getLevelRanking":
			return ranking(path.equals("/getLevelRanking"), q);
		case "/getCompleteTasks": {
			Account a = Account.byName(q.get("username"));
			return a == null ? "[]" : JSON.toJSONString(a.tasks);
		}
		case "/completeTask":
			return completeTask(Account.byName(q.get("username")), q.get("taskId"));
		case "/getComLoginAwardTime":
		case "/getComLoginAward":
			return loginAward(account(q), path.equals("/getComLoginAward"));
		case "/duiHuan":
			return duiHuan(Account.byName(q.get("userName")), q.get("code"));
		case "/0.3/exchange/records": {
			Account a = Account.byName(q.get("uname"));
			JSONObject r = new JSONObject();
			r.put("code", a == null ? 0 : 1);
			r.put("msg", a == null ? new JSONArray() : a.records);
			return r.toJSONString();
		}
		case "/0.3/exchange/list": {
			// 替身不卖奖牌兑换的物品：清单是空的
			JSONObject r = new JSONObject();
			r.put("code", 1);
			r.put("msg", new JSONArray());
			return r.toJSONString();
		}
		case "/modifyNickname":
		case "/modifySex":
		case "/modifyPwd":
			return modify(path, q);
		default:
			return null;
		}
	}

	/** 名字（userName）和 md5 密码（pwd）都对的账号，否则 null */
	private static Account account(Map<String, String> q) {
		Account a = Account.byName(q.get("userName"));
		return a != null && a.pwd.equalsIgnoreCase(q.get("pwd")) ? a : null;
	}

	/** 第 0 个元素客户端跳过；之后按金币或等级从高到低 */
	private static String ranking(boolean byLevel, Map<String, String> q) {
		List<Account> list = new ArrayList<Account>(Account.accounts.values());
		list.sort((x, y) -> byLevel && x.level != y.level ? y.level - x.level : Long.compare(y.score, x.score));
		int page = Integer.parseInt(q.getOrDefault("page", "1"));
		int size = Integer.parseInt(q.getOrDefault("size", "50"));
		JSONArray ja = new JSONArray();
		JSONObject head = new JSONObject();
		head.put("total", list.size());
		ja.add(head);
		for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
			Account a = list.get(i);
			JSONObject row = new JSONObject();
			row.put("userName", a.nickName);
			row.put("avatar", a.avatar);
			row.put("userScore", a.score);
			row.put("level", a.level);
			ja.add(row);
		}
		return ja.toJSONString();
	}

	/** 任务奖励只发一次，金额是 TaskSysLogic 任务表里的 money；回答是纯数字，出错回文字（客户端按出错处理） */
	private static String completeTask(Account a, String taskId) {
		if (a == null) {
			return "用户不存在";
		}
		if (TaskSysLogic.syslistTasks == null) {
			TaskSysLogic.registerTaskSys(null, null);
		}
		for (TaskItem item : TaskSysLogic.syslistTasks) {
			if (String.valueOf(item.getId()).equals(taskId)) {
				if (!a.tasks.add(item.getId())) {
					return "任务奖励已领取";
				}
				long money = item.getMoney();
				a.score += money;
				return String.valueOf(money);
			}
		}
		return "任务不存在";
	}

	/** 第 1-4 天循环，每天一次；查询回 [1, 天] 或 [0]，领取回 [1, 天] 或 [0] */
	private static String loginAward(Account a, boolean take) {
		String today = LocalDate.now().toString();
		if (a == null || today.equals(a.awardDate)) {
			return "[0]";
		}
		int day = a.awardDays % LOGIN_AWARD.length + 1;
		if (take) {
			a.score += LOGIN_AWARD[day - 1];
			a.awardDays++;
			a.awardDate = today;
		}
		return "[1," + day + "]";
	}

	/** 回 {status, msg}，status 1 成功 */
	private static String duiHuan(Account a, String code) {
		int[] gift = code == null ? null : CODES.get(code.trim().toUpperCase());
		String msg;
		if (a == null) {
			msg = "用户不存在";
		} else if (gift == null) {
			msg = "兑换码无效";
		} else if (!a.codes.add(code.trim().toUpperCase())) {
			msg = "兑换码已使用";
		} else {
			a.score += gift[0];
			a.jiangPai += gift[1];
			a.quan += gift[2];
			msg = (gift[0] > 0 ? gift[0] + "金币" : "") + (gift[1] > 0 ? gift[1] + "奖牌" : "") + (gift[2] > 0 ? gift[2] + "张参赛券" : "");
			JSONObject item = new JSONObject();
			item.put("name", msg);
			JSONObject record = new JSONObject();
			record.put("exchangeitem", item);
			record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			record.put("isDeal", true);
			a.records.add(record);
			return status(1, msg);
		}
		return status(0, msg);
	}

	/** modifyNickname/modifySex/modifyPwd?username=&pwd=<当前 md5>&value=<新值，URL 编码>，如 InfoSettingView 所发；回 [1] 成功，[0] 失败 */
	private static String modify(String path, Map<String, String> q) {
		Account a = Account.byName(q.get("username"));
		String value = q.get("value");
		if (a == null || !a.pwd.equalsIgnoreCase(q.get("pwd")) || value == null) {
			return "[0]";
		}
		if (path.equals("/modifyNickname") && !value.trim().isEmpty()) {
			a.nickName = value.trim();
		} else if (path.equals("/modifySex") && (value.equals("man") || value.equals("woman"))) {
			a.sex = value;
		} else if (path.equals("/modifyPwd") && value.matches("[0-9a-fA-F]{32}")) {
			a.pwd = value.toLowerCase();
		} else {
			return "[0]";
		}
		return "[1]";
	}

	private static String status(int status, String msg) {
		JSONObject r = new JSONObject();
		r.put("status", status);
		r.put("msg", msg);
		return r.toJSONString();
	}

	// ---------------------------------------------------------------- 工具

	/** key=value&key=value；值能 URL 解码就解码 */
	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				String v = kv.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception e) {
					// 没编码的原样用
				}
				m.put(kv.substring(0, i), v);
			}
		}
		return m;
	}

	private static String body(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** 一张 64x64 的灰色 PNG，在代码里生成 */
	private static synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, 0xA0A0A0);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}
}
