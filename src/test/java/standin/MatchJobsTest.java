/*
 * Plays the match-room flow end to end through the game's own screens. A guest logs in, opens the
 * race of type 4, applies, leaves, cancels, plays a match, and finishes one match with an award
 * and another with elimination. The game server runs in the same JVM, and server() runs code on
 * its GAME thread to read or change its Match, Rooms and Table state. Screens are read field by
 * field through GameHarness.field and are driven with click, press and pumpUntil. Tests run by
 * @Order, each starting on the screen the previous one left, and once GameHarness.broken is set
 * the rest are skipped.
 */
package standin;

import static mt.abc.game.GameHarness.actor;
import static mt.abc.game.GameHarness.click;
import static mt.abc.game.GameHarness.pumpUntil;
import static mt.abc.game.GameHarness.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import in.dalvino.ddz.view.HallView;
import in.dalvino.ddz.view.RoomView;
import in.dalvino.ddz.view.hall.dialog.ApplyView;
import mt.abc.game.GameHarness;
import mt.abc.game.HeadlessGdx;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.model.room.DaoMatchRoom;

/** 比赛场：游客从游戏自己的启动登录，连着替身服务器；各测试按顺序接着上一个的画面 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@ExtendWith(GameHarness.class)
class MatchJobsTest {

	@BeforeAll
	static void guestInHall() {
		GameHarness.toLogin();
		click(actor("img_youkedengl1"));
		// 领掉登录奖励再关掉，回大厅时它就不再挡住别的按钮
		pumpUntil("login award", () -> actor("ddz_lqjl1") != null && Constant.mapMatchRooms.size() == Match.RACES.length);
		click(actor("ddz_lqjl1"));
		pumpUntil("award taken", () -> actor("ddz_lqjl1") == null);
		click(actor("btnClose1"));
		pumpUntil("hall", () -> actor("ddz_dljlbt") == null);
	}

	/** 各步接着上一步的画面: 上一步失败了就不再往下走 */
	@BeforeEach
	void earlierStepsPassed() {
		assumeFalse(GameHarness.broken, "an earlier step failed");
	}

	@Test
	@Order(1)
	void matchRoomOpensItsApplyViewWithRulesAndAppliedCount() {
		ApplyView apply = openApply(4);
		Label person = get(apply, "labPerson");
		// The count starts at 0 out of race 4's maximum of 6 because no one has applied yet. It is
		// polled because the figure arrives from the server after the view opens.
		pumpUntil("applied count", () -> person.getText().toString().equals("人满开赛 (0/6) 人"));
		List<String> texts = GameHarness.get(() -> texts(apply.getView()));
		// The server's desc is shown with each semicolon turned into a line break, so the expected
		// text is built the same way.
		assertTrue(texts.contains(Match.race(4).json().getString("desc").replace(";", "\n")), texts.toString());
		assertTrue(texts.containsAll(List.of(Match.race(4).reward)), texts.toString());
		assertEquals("快乐赛", ((DaoMatchRoom) get(apply, "roomType")).getTitle());
		// An empty list means every visible label in the apply view can be drawn with its font's
		// glyphs.
		assertEquals(List.of(), GameHarness.get(() -> missingGlyphs(apply.getView())));
	}

	@Test
	@Order(2)
	void applyLeaveCancelAndLeave() {
		ApplyView apply = openApply(4);
		Label person = get(apply, "labPerson");
		click(actor("ddz_btnljbm1"));
		// Applying is confirmed both by the ddz_btnqxbm1 button appearing and by the count
		// reaching 1 of 6.
		pumpUntil("applied", () -> actor("ddz_btnqxbm1") != null && person.getText().toString().contains("(1/6)"));
		// 报名后返回 (37) 保留报名，再进来是"已报名"
		click(actor("ddz_btnfhdt1"));
		pumpUntil("match rooms", () -> apply.getView().getStage() == null && ((BaseView) get(view(), "fieldView")).isShow());
		ApplyView again = openApply(4);
		Label count = get(again, "labPerson");
		pumpUntil("still applied", () -> actor("ddz_btnqxbm1") != null && count.getText().toString().contains("(1/6)"));
		click(actor("ddz_btnqxbm1"));
		pumpUntil("cancelled", () -> actor("ddz_btnljbm1") != null && count.getText().toString().contains("(0/6)"));
		// Cancelling must empty the server's applied list for race 4, not only change the label.
		assertEquals(0, server(() -> Match.race(4).applied.size()));
		click(actor("ddz_btnfhdt1"));
		// The server's viewer set for race 4 must also be empty, so it stops sending applied
		// counts to this session.
		pumpUntil("apply view hidden at the stand-in", () -> again.getView().getStage() == null
				&& ((BaseView) get(view(), "fieldView")).isShow() && server(() -> Match.race(4).viewers.isEmpty()));
	}

	@Test
	@Order(3)
	void matchStartsWithItsInfoHandAndRanking() {
		openApply(4);
		click(actor("ddz_btnljbm1"));
		// 没满员时机器人在 Match.FILL_MS 后补满
		pumpUntil("match room with its info", () -> view() instanceof RoomView && ((Map<?, ?>) get(view(), "mapPlayers")).size() == 3
				&& ((Label) get(view(), "labMatchProgress")).getText().toString().startsWith("淘汰分:1000")
				&& ((Label) get(view(), "labRanking")).getText().toString().endsWith("/6"));
		RoomView room = (RoomView) view();
		Map<?, List<?>> cards = get(room, "mapPlayerCards");
		// A full hand before any extra cards is 17, so 17 or more means dealing has finished.
		pumpUntil("deal", () -> cards.containsKey(Constant.beanUser.getId()) && cards.get(Constant.beanUser.getId()).size() >= 17);
		// 轮到自己就叫地主（抢地主发的是同一条），直到定出地主
		while (!(Boolean) get(room, "hasBoss")) {
			pumpUntil("own turn or a boss", () -> (Boolean) get(room, "isTurnMy") || (Boolean) get(room, "hasBoss"));
			if (!(Boolean) get(room, "hasBoss")) {
				press(get(room, "btnCallBoss"));
				pumpUntil("next turn", () -> !(Boolean) get(room, "isTurnMy") || (Boolean) get(room, "hasBoss"));
			}
		}
		// 托管只到本局结束：下一局替身不再替玩家出手
		String id = Constant.beanUser.getId();
		click(actor("ddz_caidan1"));
		pumpUntil("menu", () -> actor("ddz_tg1") != null);
		click(actor("ddz_tg1"));
		// The mandate flag is read from the server's own Player, so the menu click must have
		// reached the server.
		pumpUntil("mandate on", () -> server(() -> Rooms.at.get(id).player(id).mandate));
		server(() -> {
			Table t = Rooms.at.get(id);
			// With pending at 1, a single done() finishes the hand and the next round is
			// scheduled. Raising it to 100 afterwards keeps the other table's finish from counting
			// again before round() resets pending.
			Match.in.get(id).pending = 1;
			t.over(t.player(id));
			Match.in.get(id).pending = 100;
			return null;
		});
		pumpUntil("result", () -> get(room, "jieSuanWidget") != null);
		pumpUntil("next hand", () -> get(room, "jieSuanWidget") == null && cards.containsKey(id));
		assertFalse(server(() -> Rooms.at.get(id).player(id).auto()));
		click(actor("btnRankin1"));
		Group rows = get(get(room, "matchRankingView"), "tabContent");
		// Six players at three children per row gives 18 once the whole ranking has arrived.
		pumpUntil("ranking list", () -> rows.getChildren().size == 6 * 3);
		// 场次标签画得出每个字
		assertEquals(List.of(), GameHarness.get(() -> missingGlyphs(((BaseView) get(room, "matchRankingView")).getView())));
		assertEquals(List.of(), GameHarness.get(() -> missingGlyphs(get(room, "labMatchCount"))));
	}

	@Test
	@Order(4)
	void matchEndsWithAwardOrEliminatedViewAndItsButtons() {
		RoomView room = (RoomView) view();
		// Rank 3 is the last rewarded place of race 4, worth 5 medals, which the award view must
		// show.
		end(3);
		pumpUntil("award view", () -> get(room, "matchAwardView") != null);
		BaseView award = get(room, "matchAwardView");
		assertTrue(GameHarness.get(() -> texts(award.getView())).contains("5奖牌"));
		assertEquals(List.of(), GameHarness.get(() -> missingGlyphs(award.getView())));
		press(get(award, "btnAgainGame"));
		// Playing again returns to the hall and reopens the apply view for the same race.
		pumpUntil("apply view again", () -> view() instanceof HallView && get(view(), "applyView") != null);
		ApplyView apply = get(view(), "applyView");
		pumpUntil("its status", () -> actor("ddz_btnljbm1") != null);
		// 791 只开一次报名界面
		assertSame(apply, get(view(), "applyView"));
		click(actor("ddz_btnljbm1"));
		pumpUntil("second match", () -> view() instanceof RoomView && ((Map<?, ?>) get(view(), "mapPlayers")).size() == 3);
		RoomView again = (RoomView) view();
		// Rank 4 is past race 4's three rewarded places, so this match ends in the eliminated view
		// with no prize. The 5 medals checked next are the ones won in the first match.
		end(4);
		pumpUntil("eliminated view", () -> get(again, "matchEliminatedView") != null);
		press(get(get(again, "matchEliminatedView"), "btnBackHall"));
		pumpUntil("hall with the prize", () -> view() instanceof HallView && Constant.beanUser.getJiangPai() == 5);
		// Leaving the eliminated view for the hall leaves no apply view open.
		assertNull(get(view(), "applyView"));
	}

	/** 替身结束玩家的比赛，玩家排第 rank 名：冻住玩家这桌，其余的桌打完也不再结算 */
	static void end(int rank) {
		String id = Constant.beanUser.getId();
		server(() -> {
			Match m = Match.in.get(id);
			Rooms.at.get(id).step++;
			int n = 0;
			for (Table.Player x : m.players) {
				// The player gets 1000, the first rank-1 others get 2000 and the rest get 0, so
				// ranking() puts the player at place rank. For example, rank 3 puts two players at
				// 2000 above and three at 0 below.
				x.score = x.id.equals(id) ? 1000 : n++ < rank - 1 ? 2000 : 0;
			}
			// With hand at HANDS-1 and pending at 1, the one done() call raises hand to HANDS, so
			// it ranks the players and pays the prizes. The 100 set afterwards keeps the tables
			// still playing from ending the match again.
			m.hand = Match.HANDS - 1;
			m.pending = 1;
			m.done();
			m.pending = 100;
			return null;
		});
	}

	/** 大厅的比赛场里点 raceType 那个房间 */
	static ApplyView openApply(int raceType) {
		HallView hall = (HallView) view();
		click(get(hall, "btnMatchRoom"));
		pumpUntil("match rooms", () -> get(hall, "fieldView") != null);
		// Every room in remoteList whose race type matches is clicked.
		for (Actor a : GameHarness.<List<Actor>> get(() -> get(get(hall, "fieldView"), "remoteList"))) {
			if (((DaoMatchRoom) a.getUserObject()).getRaceType() == raceType) {
				click(a);
			}
		}
		// The view must be set and also attached to a stage, since an apply view left over from
		// before can still be set without being shown.
		pumpUntil("apply view", () -> get(hall, "applyView") != null && ((ApplyView) get(hall, "applyView")).getView().getStage() != null);
		return get(hall, "applyView");
	}

	/** 在替身的 GAME 线程上运行 */
	static <T> T server(Callable<T> c) {
		try {
			// Blocking on the future makes the call synchronous; an exception from the callable or
			// from the wait fails the test as an AssertionError.
			return StandInServer.GAME.submit(c).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Collects label texts depth first through nested groups, in child order; other actors are
	 * skipped.
	 */
	static List<String> texts(Group g) {
		List<String> l = new ArrayList<>();
		for (Actor a : g.getChildren()) {
			if (a instanceof Label) {
				l.add(((Label) a).getText().toString());
			} else if (a instanceof Group) {
				l.addAll(texts((Group) a));
			}
		}
		return l;
	}

	/** 标签的字体只生成了给定的字：列出画不出来的字 */
	static List<String> missingGlyphs(Actor a) {
		List<String> l = new ArrayList<>();
		// Only visible labels are checked. Whitespace is removed first, so spaces and line breaks
		// are never reported.
		if (a instanceof Label && a.isVisible()) {
			Label b = (Label) a;
			for (char c : b.getText().toString().replaceAll("\\s", "").toCharArray()) {
				// getGlyph gives null for a character the font was not generated with; each miss
				// is listed as text:char.
				if (b.getStyle().font.getData().getGlyph(c) == null) {
					l.add(b.getText() + ":" + c);
				}
			}
		} else if (a instanceof Group) {
			for (Actor child : ((Group) a).getChildren()) {
				l.addAll(missingGlyphs(child));
			}
		}
		return l;
	}

	/** 直接交给按钮的点击监听：结果界面的彩花会挡住按中心点的点击 */
	static void press(Actor a) {
		HeadlessGdx.run(() -> {
			// The event only names the listener actor. clicked is called at local point (1, 1) on
			// every ClickListener, so no hit test decides which actor gets it.
			InputEvent e = new InputEvent();
			e.setListenerActor(a);
			for (EventListener l : a.getListeners()) {
				if (l instanceof ClickListener) {
					((ClickListener) l).clicked(e, 1, 1);
				}
			}
		});
	}

	static <T> T get(Object o, String name) {
		// Reads a field by name through GameHarness.field; the result is cast to whatever type the
		// caller assigns it to.
		return GameHarness.field(o, name);
	}
}
