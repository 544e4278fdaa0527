// Part of the stand-in game server (the game's real server is not to be had): the room and match commands
// of a logged-in player; normal rooms seat the player with two bots.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;

public class Rooms {

	// 普通场 1..3：底分 (FieldControl) 和入场金币 (FieldView 快速开始)
	static final long[] BASE = { 0, 10, 100, 1000 }, MIN = { 0, 200, 30000, 200000 };
	// 玩家 id → 所在（或最后所在）的牌桌
	static final Map<String, Table> at = new HashMap<>();

	public static boolean handle(Session s, JSONArray msg) {
		Account a = s.account;
		int cmd = msg.getIntValue(0);
		Table t = at.get(a.id);
		Table.Player x = t == null ? null : t.player(a.id);
		switch (cmd) {
			case 1:
				join(s, msg.getIntValue(1));
				return true;
			case 2:
				if (t != null && t.match == null && t.phase == Table.IDLE) {
					sit(a, t.type);
				}
				return true;
			case 30:
				// 取消报名，或退出房间（打牌中途退出的托管到本局结束）
				if (!Match.drop(a) && t != null) {
					if (t.phase == Table.BID) {
						t.leave(x);
					} else if (t.phase == Table.IDLE && t.match == null) {
						at.remove(a.id);
					}
				}
				s.send(30, a.score);
				return true;
			case 45:
				Match.view(s, msg.getIntValue(1) == 1, msg.getIntValue(2));
				return true;
			case 37:
				// 报名后离开报名界面：报名保留
				return true;
			case 21:
				Match m = Match.in.get(a.id);
				if (m != null) {
					m.top(s);
				}
				return true;
			case 6:
			case 10:
			case 12:
			case 23:
			case 24:
			case 26:
				if (x != null) {
					t.on(x, cmd, msg);
				}
				return true;
		}
		return false;
	}

	static void join(Session s, int type) {
		Account a = s.account;
		Match.Race r = Match.race(type);
		if (r != null) {
			Match.apply(s, r);
			return;
		}
		if (Match.in.containsKey(a.id)) {
			s.send(1, 0, 0);
			return;
		}
		Table t = at.get(a.id);
		if (t != null && t.phase != Table.IDLE) {
			t.back(t.player(a.id));
			return;
		}
		Match.drop(a);
		sit(a, type);
	}

	/** 新开一桌：玩家和两个机器人，座位随机 */
	static void sit(Account a, int type) {
		at.remove(a.id);
		if (a.score < MIN[type]) {
			a.session.send(1, 0, 0);
			return;
		}
		List<Table.Player> ps = new ArrayList<>(Arrays.asList(new Table.Player(a, a.score),
				new Table.Player(MIN[type] * (10 + Table.RND.nextInt(20))), new Table.Player(MIN[type] * (10 + Table.RND.nextInt(20)))));
		Collections.shuffle(ps);
		new Table(type, BASE[type], 3, null, ps).start();
	}

	public static void onLogin(Session s) {
		Account a = s.account;
		Table t = at.get(a.id);
		if (t == null) {
			return;
		}
		Table.Player x = t.player(a.id);
		x.acc = a;
		// 比赛由报名界面的"回到比赛"带回，房间类型才对
		if (t.match != null) {
			return;
		}
		if (t.phase == Table.IDLE) {
			at.remove(a.id);
		} else {
			t.back(x);
		}
	}

	public static void onClose(Session s) {
		Account a = s.account;
		if (a == null || a.session != null && a.session != s) {
			return;
		}
		for (Match.Race r : Match.RACES) {
			r.viewers.remove(s);
		}
		// 掉线取消报名；已在桌上的托管到本局结束，比赛中的托管到比赛结束
		Match.drop(a);
		Table t = at.get(a.id);
		if (t != null) {
			t.leave(t.player(a.id));
		}
	}

	public static JSONArray races() {
		JSONArray a = new JSONArray();
		for (Match.Race r : Match.RACES) {
			a.add(r.json());
		}
		return a;
	}
}
