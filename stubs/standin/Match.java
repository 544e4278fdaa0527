// Part of the stand-in game server (the game's real server is not to be had): the match rooms that getRaces
// lists, applying, a match of a few hands on tables of three, its ranking and prizes.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

class Match {

	// 每场比赛打几局，按比赛分排名
	static final int HANDS = 3;
	// 有人报名后，这么久还没满员就由机器人补满
	static final long FILL_MS = 10000;

	/** 一个比赛场 (DaoMatchRoom) 和它的报名状态 */
	static class Race {
		final int type, max, fee;
		final long diFen, beiShu, chips;
		final String title, applyInfo;
		final String[] reward;
		final List<Table.Player> applied = new ArrayList<>();
		final Set<Session> viewers = new HashSet<>();
		int screening;
		long fillAt;

		Race(int type, String title, int max, int fee, String applyInfo, long diFen, long beiShu, long chips, String... reward) {
			this.type = type;
			this.title = title;
			this.max = max;
			this.fee = fee;
			this.applyInfo = applyInfo;
			this.diFen = diFen;
			this.beiShu = beiShu;
			this.chips = chips;
			this.reward = reward;
		}

		JSONObject json() {
			String url = "http://203.0.113.10:7001/race/" + type + "/";
			JSONObject o = new JSONObject();
			o.put("raceType", type);
			o.put("title", title);
			o.put("desc", "人满开赛," + max + "人;每场" + HANDS + "局,按比赛分排名");
			o.put("reward", reward);
			o.put("maxCount", max);
			o.put("startType", 2);
			o.put("diFen", diFen);
			o.put("beiShu", beiShu);
			o.put("startChips", chips);
			o.put("applyInfo", applyInfo);
			o.put("numScreeningCount", screening);
			o.put("bgUrl", url + "bg.png");
			o.put("newTitleUrl", url + "title.png");
			o.put("newBgUrl", url + "bg.png");
			return o;
		}
	}

	static final Race[] RACES = {
			new Race(4, "快乐赛", 6, 0, "免费", 10, 1, 1000, "20奖牌", "10奖牌", "5奖牌"),
			new Race(5, "奖券赛", 9, 1, "1张参赛券", 20, 2, 2000, "50奖牌", "3参赛券", "5000金币") };
	// 正在比赛的玩家
	static final Map<String, Match> in = new HashMap<>();

	final Race race;
	final List<Table.Player> players;
	final long start = System.currentTimeMillis();
	int hand, pending;

	Match(Race race, List<Table.Player> players) {
		this.race = race;
		this.players = players;
	}

	static Race race(int type) {
		for (Race r : RACES) {
			if (r.type == type) {
				return r;
			}
		}
		return null;
	}

	static void later(Runnable r, long ms) {
		StandInServer.GAME.schedule(r, ms, TimeUnit.MILLISECONDS);
	}

	/** 13：0 未报名，1 刚报名，2 比赛中，3 已报名 */
	static void status(Session s, Race r, int status) {
		long secs = Math.max(0, r.fillAt - System.currentTimeMillis()) / 1000;
		s.send(13, status, secs, r.applied.size(), r.screening);
	}

	static int status(Account a, Race r) {
		Match m = in.get(a.id);
		if (m != null) {
			return m.race == r ? 2 : 0;
		}
		for (Table.Player x : r.applied) {
			if (x.id.equals(a.id)) {
				return 3;
			}
		}
		return 0;
	}

	/** 45：报名界面打开或关闭 */
	static void view(Session s, boolean on, int type) {
		Race r = race(type);
		if (r == null) {
			return;
		}
		if (on) {
			r.viewers.add(s);
			status(s, r, status(s.account, r));
		} else {
			r.viewers.remove(s);
		}
	}

	static void count(Race r) {
		for (Session v : r.viewers) {
			v.send(8, r.applied.size());
		}
	}

	/** 1 带比赛类型：报名，或回到正在进行的比赛 */
	static void apply(Session s, Race r) {
		Account a = s.account;
		Match m = in.get(a.id);
		if (m != null) {
			if (m.race == r) {
				m.back(a);
			} else {
				s.send(1, 0, 0);
			}
			return;
		}
		if (status(a, r) == 3) {
			status(s, r, 3);
			return;
		}
		drop(a);
		if (a.quan < r.fee) {
			s.send(1, 0, 0);
			return;
		}
		a.quan -= r.fee;
		r.applied.add(new Table.Player(a, r.chips));
		status(s, r, 1);
		if (r.applied.size() >= r.max) {
			begin(r);
			return;
		}
		count(r);
		if (r.fillAt == 0) {
			long at = r.fillAt = System.currentTimeMillis() + FILL_MS;
			later(() -> {
				if (r.fillAt == at) {
					while (r.applied.size() < r.max) {
						r.applied.add(new Table.Player(r.chips));
					}
					begin(r);
				}
			}, FILL_MS);
		}
	}

	/** 取消报名并退还参赛券；没报名时返回 false */
	static boolean drop(Account a) {
		for (Race r : RACES) {
			if (r.applied.removeIf(x -> x.id.equals(a.id))) {
				a.quan += r.fee;
				if (r.applied.isEmpty()) {
					r.fillAt = 0;
				}
				count(r);
				return true;
			}
		}
		return false;
	}

	static void begin(Race r) {
		Match m = new Match(r, new ArrayList<>(r.applied));
		r.applied.clear();
		r.fillAt = 0;
		r.screening++;
		for (Table.Player x : m.players) {
			if (x.acc != null) {
				in.put(x.id, m);
				r.viewers.remove(x.acc.session);
			}
		}
		count(r);
		m.round();
	}

	/** 每局重新随机分桌 */
	void round() {
		List<Table.Player> order = new ArrayList<>(players);
		Collections.shuffle(order);
		pending = order.size() / 3;
		for (int i = 0; i < order.size(); i += 3) {
			new Table(race.type, race.diFen, (int) race.beiShu, this, order.subList(i, i + 3)).start();
		}
	}

	/** 一桌打完；所有桌都打完后开下一局，或结束比赛 */
	void done() {
		if (--pending > 0) {
			return;
		}
		if (++hand < HANDS) {
			// 客户端在 14 之后锁定 5 s 显示结算
			later(this::round, 6000);
			return;
		}
		List<Table.Player> rank = ranking();
		for (int i = 0; i < rank.size(); i++) {
			Table.Player x = rank.get(i);
			if (x.acc == null) {
				continue;
			}
			in.remove(x.id);
			Rooms.at.remove(x.id);
			if (i < race.reward.length) {
				prize(x.acc, race.reward[i]);
			}
			x.send(1, 3, i + 1);
		}
	}

	/** 奖品文字里的数量加到账户上：奖牌、参赛券或金币 */
	static void prize(Account a, String reward) {
		Matcher m = Pattern.compile("(\\d+)(奖牌|参赛券|金币)").matcher(reward);
		if (!m.find()) {
			return;
		}
		int n = Integer.parseInt(m.group(1));
		switch (m.group(2)) {
			case "奖牌":
				a.jiangPai += n;
				a.zuiDaJiangPai = Math.max(a.zuiDaJiangPai, a.jiangPai);
				break;
			case "参赛券":
				a.quan += n;
				break;
			default:
				a.score += n;
				break;
		}
	}

	List<Table.Player> ranking() {
		List<Table.Player> r = new ArrayList<>(players);
		r.sort(Comparator.comparingLong((Table.Player x) -> x.score).reversed());
		return r;
	}

	/** 16 阶段（最后一局是总决赛）和 22 排名；淘汰分取最后一个有奖名次的比赛分 */
	void info(Table.Player x) {
		List<Table.Player> r = ranking();
		x.send(16, hand < HANDS - 1 ? 2 : 5);
		x.send(22, (r.indexOf(x) + 1) + "/" + r.size(), r.get(Math.min(race.reward.length, r.size()) - 1).score,
				(System.currentTimeMillis() - start) / 1000);
	}

	/** 21：排行榜 */
	void top(Session s) {
		List<String> names = new ArrayList<>();
		List<Long> scores = new ArrayList<>();
		for (Table.Player x : ranking()) {
			names.add(x.name);
			scores.add(x.score);
		}
		s.send(21, names, scores);
	}

	/** 从报名界面回到比赛 */
	void back(Account a) {
		Table t = Rooms.at.get(a.id);
		Table.Player x = t.player(a.id);
		x.acc = a;
		t.back(x);
	}
}
