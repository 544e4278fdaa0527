// Part of the stand-in game server (the game's real server is not to be had): one card table of three
// players or bots, with the deal, calling, doubling, turns, plays and game over.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import in.dalvino.ddz.view.room.util.PokerUtils;
import in.dalvino.ddz.view.room.util.RuleUtils;

class Table {

	static final int IDLE = 0, BID = 1, DOUBLE = 2, PLAY = 3;
	// 20 s 出牌时钟，加上客户端发牌动画等锁定的时间；机器人和托管 1 s 后出手
	static final long TURN_MS = 22000, AUTO_MS = 1000;
	static final Random RND = new Random();
	static int lastId = 1000, bots;

	/** 桌上的一个座位：玩家或机器人 (acc == null)；比赛中同一个对象跟着玩家换桌，score 是比赛分 */
	static class Player {
		final String id, name, sex;
		Account acc;
		long score;
		boolean mandate, away;
		int seat, plays, dbl;
		List<String> hand = new ArrayList<>(), shown;

		Player(Account a, long score) {
			acc = a;
			id = a.id;
			name = a.nickName;
			sex = a.sex;
			this.score = score;
		}

		Player(long score) {
			id = "bot" + (++bots);
			name = "电脑" + bots;
			sex = RND.nextBoolean() ? "man" : "woman";
			this.score = score;
		}

		/** 机器人、托管或掉线：由服务器代打 */
		boolean auto() {
			return acc == null || mandate || away;
		}

		void send(Object... items) {
			if (acc != null && !away && acc.session != null) {
				acc.session.send(items);
			}
		}

		/** 15 的玩家对象 */
		JSONObject user() {
			JSONObject u = acc != null ? acc.toUser() : new JSONObject();
			if (acc == null) {
				u.put("id", id);
				u.put("name", name);
				u.put("nickName", name);
				u.put("sex", sex);
				u.put("avatar", "1");
				u.put("level", 1);
			}
			u.put("score", score);
			u.put("pos", seat);
			u.put("ready", true);
			return u;
		}
	}

	final int id = ++lastId, type, doubleBase;
	final long base;
	final Match match;
	final Player[] p;
	int phase = IDLE, turn, bids, bidder, boss, mult, bombs, rockets, lastSeat, step;
	JSONArray lastType;
	List<String> bottom;

	Table(int type, long base, int doubleBase, Match match, List<Player> players) {
		this.type = type;
		this.base = base;
		this.doubleBase = doubleBase;
		this.match = match;
		p = players.toArray(new Player[3]);
		for (int i = 0; i < 3; i++) {
			p[i].seat = i;
		}
	}

	Player player(String id) {
		for (Player x : p) {
			if (x.id.equals(id)) {
				return x;
			}
		}
		return null;
	}

	void all(Object... items) {
		for (Player x : p) {
			x.send(items);
		}
	}

	/** 入座：1，比赛的 16、22，另两家的 15 */
	void join(Player x) {
		x.send(1, 1, x.seat, 0, id, x.score);
		if (match != null) {
			match.info(x);
		}
		for (Player o : p) {
			if (o != x) {
				x.send(15, o.user());
			}
		}
	}

	void start() {
		for (Player x : p) {
			if (x.acc != null) {
				Rooms.at.put(x.id, this);
				join(x);
			}
		}
		deal();
	}

	/** 回到本局：1、15 之后用 11 给出整桌的状态 */
	void back(Player x) {
		x.away = false;
		join(x);
		if (phase != IDLE) {
			JSONArray m = arr(11, 0, mult, x.score, x.hand, seen(p[(x.seat + 1) % 3]), seen(p[(x.seat + 2) % 3]),
					arr(p[turn].id));
			if (boss >= 0) {
				JSONArray b = arr(p[boss].id, bottom);
				if (lastType != null && lastSeat != x.seat) {
					b.add(lastType);
				}
				m.add(b);
			}
			x.send(m.toArray());
		}
		if (x.mandate) {
			mandate(x, false);
		}
	}

	JSONArray seen(Player o) {
		JSONArray a = arr(o.id, o.hand.size());
		if (o.shown != null) {
			a.add(o.shown);
		}
		return a;
	}

	static JSONArray arr(Object... items) {
		return new JSONArray(new ArrayList<>(Arrays.asList(items)));
	}

	/** 掉线或中途退出：托管到本局结束 */
	void leave(Player x) {
		x.away = true;
		mandate(x, true);
	}

	void deal() {
		List<String> deck = new ArrayList<>(Arrays.asList("16a", "16b"));
		for (int pt = 3; pt <= 15; pt++) {
			for (String suit : new String[] { "a", "b", "c", "d" }) {
				deck.add(pt + suit);
			}
		}
		Collections.shuffle(deck);
		for (Player x : p) {
			x.hand = sort(new ArrayList<>(deck.subList(x.seat * 17, x.seat * 17 + 17)));
			x.shown = null;
			x.plays = 0;
			// 客户端每局开始时收起托管，这里也一样
			x.mandate = false;
			x.send(3, x.hand);
		}
		bottom = new ArrayList<>(deck.subList(51, 54));
		phase = BID;
		bids = 0;
		bidder = boss = lastSeat = -1;
		lastType = null;
		mult = doubleBase;
		bombs = rockets = 0;
		turn(RND.nextInt(3));
	}

	void turn(int seat) {
		turn = seat;
		p[seat].shown = null;
		all(7, p[seat].id);
		arm();
	}

	/** 计时：代打的 1 s 后出手，其他人等满时钟；加倍时大家同时决定 */
	void arm() {
		int my = ++step;
		boolean auto = phase != DOUBLE && p[turn].auto();
		if (phase == DOUBLE || auto) {
			later(my, AUTO_MS, false);
		}
		if (!auto) {
			later(my, TURN_MS, true);
		}
	}

	void later(int my, long ms, boolean late) {
		StandInServer.GAME.schedule(() -> {
			if (step == my) {
				tick(late);
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/** 代打：有 2 或王就叫，机器人有三张以上才加倍；首出最小的单张，机器人用大一点的单张压单张，否则不出 */
	void tick(boolean late) {
		if (phase == DOUBLE) {
			for (Player x : p) {
				if (x.dbl < 0 && (late || x.auto())) {
					dbl(x, x.acc == null && high(x) >= 3 ? 1 : 0);
				}
			}
			return;
		}
		Player x = p[turn];
		if (phase == BID) {
			bid(x, x.auto() && high(x) > 0 ? 1 : 0);
		} else if (phase == PLAY) {
			List<String> c = lastSeat == x.seat ? x.hand.subList(0, 1) : x.acc == null ? beat(x) : null;
			if (c == null) {
				pass(x);
			} else {
				play(x, new ArrayList<>(c));
			}
		}
	}

	int high(Player x) {
		int n = 0;
		for (String c : x.hand) {
			if (PokerUtils.parsePoint(c) >= 15) {
				n++;
			}
		}
		return n;
	}

	List<String> beat(Player x) {
		if (!"1".equals(lastType.getString(1))) {
			return null;
		}
		for (String c : x.hand) {
			List<String> one = new ArrayList<>(Arrays.asList(c));
			if (RuleUtils.calcCanPutCard(lastType, one).size() == 2) {
				return one;
			}
		}
		return null;
	}

	/** 手牌从小到大，大王最大 */
	static List<String> sort(List<String> cards) {
		cards.sort(Comparator.comparingInt(c -> "16a".equals(c) ? 17 : PokerUtils.parsePoint(c)));
		return cards;
	}

	/** 玩家发来的消息 */
	void on(Player x, int cmd, JSONArray msg) {
		switch (cmd) {
			case 6:
				if (phase == BID && p[turn] == x) {
					bid(x, msg.getIntValue(1) == 0 ? 0 : 1);
				}
				break;
			case 26:
				if (phase == DOUBLE && x.dbl < 0) {
					dbl(x, msg.getIntValue(1) == 0 ? 0 : 1);
				}
				break;
			case 10:
				if (phase == PLAY && p[turn] == x) {
					play(x, msg.getJSONArray(1).toJavaList(String.class));
				}
				break;
			case 12:
				if (phase == PLAY && p[turn] == x && lastSeat != x.seat) {
					pass(x);
				}
				break;
			case 23:
				mandate(x, msg.getIntValue(1) == 1);
				break;
			case 24:
				for (Player o : p) {
					if (o != x) {
						o.send(24, x.id, msg.getIntValue(1));
					}
				}
				break;
		}
	}

	void mandate(Player x, boolean on) {
		x.mandate = on;
		if (phase == IDLE) {
			return;
		}
		all(23, x.id, on ? 1 : 0);
		if (phase == DOUBLE || p[turn] == x) {
			arm();
		}
	}

	/** 叫地主一轮：每家一次，最后叫/抢的人当地主，每次抢翻倍；都不叫就 [14] 重新发牌 */
	void bid(Player x, int v) {
		all(6, x.id, v);
		if (v == 1) {
			if (bidder >= 0) {
				mult *= 2;
			}
			bidder = x.seat;
		}
		if (++bids < 3) {
			turn((turn + 1) % 3);
			return;
		}
		if (bidder < 0) {
			all(14);
			deal();
			return;
		}
		boss = lastSeat = turn = bidder;
		p[boss].hand.addAll(bottom);
		sort(p[boss].hand);
		all(9, p[boss].id, bottom);
		phase = DOUBLE;
		for (Player o : p) {
			o.dbl = -1;
		}
		arm();
	}

	void dbl(Player x, int v) {
		x.dbl = v;
		if (v == 1) {
			mult *= 2;
		}
		all(26, x.id, v);
		for (Player o : p) {
			if (o.dbl < 0) {
				return;
			}
		}
		phase = PLAY;
		turn(boss);
	}

	void play(Player x, List<String> cards) {
		JSONArray t = lastSeat == x.seat ? RuleUtils.calcCardType(new ArrayList<>(cards))
				: RuleUtils.calcCanPutCard(lastType, new ArrayList<>(cards));
		if (t.size() != 2 || !x.hand.containsAll(cards)) {
			return;
		}
		x.hand.removeAll(cards);
		x.shown = cards;
		x.plays++;
		lastSeat = x.seat;
		lastType = t;
		if ("4".equals(t.getString(1))) {
			bombs++;
			mult *= 2;
		} else if ("ab".equals(t.getString(1))) {
			rockets++;
			mult *= 2;
		}
		all(10, x.id, cards);
		if (x.hand.isEmpty()) {
			over(x);
		} else {
			turn((x.seat + 1) % 3);
		}
	}

	void pass(Player x) {
		x.shown = null;
		all(12, x.id);
		turn((x.seat + 1) % 3);
	}

	/** 结算：底分 × 倍数，地主对每个农民各算一份；春天再翻倍；普通场最多输光身上的金币 */
	void over(Player w) {
		phase = IDLE;
		step++;
		boolean bossWin = w.seat == boss;
		boolean spring = bossWin ? p[(boss + 1) % 3].plays + p[(boss + 2) % 3].plays == 0 : p[boss].plays == 1;
		if (spring) {
			mult *= 2;
		}
		for (Player x : p) {
			if (match == null && x.acc != null) {
				x.score = x.acc.score;
			}
		}
		long stake = base * mult;
		long[] d = new long[3];
		for (Player x : p) {
			if (x.seat != boss) {
				long v = match != null ? stake : Math.min(stake, bossWin ? x.score : p[boss].score / 2);
				d[x.seat] = bossWin ? -v : v;
				d[boss] -= d[x.seat];
			}
		}
		JSONArray list = new JSONArray();
		for (Player x : p) {
			x.score += d[x.seat];
			if (x.acc != null) {
				if (match == null) {
					x.acc.score = x.score;
				}
				x.acc.playCount++;
				if (d[x.seat] > 0) {
					x.acc.winCount++;
				}
			}
			list.add(Arrays.asList(x.id, d[x.seat], x.score, x.hand));
		}
		all(14, list, Arrays.asList(bossWin ? 1 : 0, mult, spring, base, bombs, rockets));
		if (match != null) {
			match.done();
		}
	}
}
