package standin;

// 游戏服务器的替身（真正的服务器无从获得）：一个账号。账号只在内存里，只在 StandInServer.GAME 线程上改。

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

public class Account {

	/** 全部账号，按账号名 */
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static int nextId = 10001;

	public String id, name, pwd, nickName, sex, avatar, gameId;
	/** 金币 */
	public long score;
	/** jiangPai 奖牌，quan 参赛券 */
	public int level, winCount, playCount, jiangPai, quan, zuiDaJiangPai;
	public boolean guest;
	/** 在线的连接，不在线为 null */
	public Session session;

	/** 已领奖的任务 id */
	final Set<Integer> tasks = new LinkedHashSet<Integer>();
	/** 登录奖励：已领天数和最后领取的日期 */
	int awardDays;
	String awardDate;
	/** 用过的兑换码和兑换记录 */
	final Set<String> codes = new HashSet<String>();
	final List<JSONObject> records = new ArrayList<JSONObject>();

	public static Account byName(String name) {
		return name == null ? null : accounts.get(name);
	}

	/** 新账号：一万金币、五张参赛券，昵称即名字；名字为 null 的是游客，名字和昵称按 id 起 */
	static Account create(String name, String pwd) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.gameId = a.id;
		a.guest = name == null;
		a.name = a.guest ? "guest" + a.id : name;
		a.pwd = pwd.toLowerCase();
		a.nickName = a.guest ? "游客" + a.id : name;
		a.sex = "man";
		a.avatar = "1.png";
		a.score = 10000;
		a.level = 1;
		a.quan = 5;
		accounts.put(a.name, a);
		return a;
	}

	/** 登录等命令回给客户端的 User */
	public JSONObject toUser() {
		JSONObject u = new JSONObject();
		u.put("id", id);
		u.put("gameId", gameId);
		u.put("name", name);
		u.put("pwd", pwd);
		u.put("nickName", nickName);
		u.put("avatar", avatar);
		u.put("sex", sex);
		u.put("score", score);
		u.put("level", level);
		u.put("winCount", winCount);
		u.put("playCount", playCount);
		u.put("jiangPai", jiangPai);
		u.put("quan", quan);
		u.put("zuiDaJiangPai", zuiDaJiangPai);
		return u;
	}
}
