package in.dalvino.ddz.view;

import static mt.abc.game.GameHarness.actor;
import static mt.abc.game.GameHarness.click;
import static mt.abc.game.GameHarness.get;
import static mt.abc.game.GameHarness.pumpUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.ddz.view.room.ChatView;
import in.dalvino.ddz.view.room.player.PlayerRole;
import in.dalvino.ddz.view.room.util.CardInfo;
import in.dalvino.ddz.view.room.util.RuleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import mt.abc.game.GameHarness;
import mt.abc.game.HeadlessGdx;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.imp.IActionExecutor;
import standin.Account;
import standin.StandInServer;

/** 牌桌的各项工作, 从登录开始, 经过 RoomView 和游戏自己的类, 对着本进程里的替身服务器 */
@ExtendWith(GameHarness.class)
class RoomViewTest {

	private String name;

	/**
	 * Runs before each test, and is also called inside a test to start over with a second, freshly
	 * registered account.
	 */
	@BeforeEach
	void login() {
		GameHarness.toLogin();
		name = GameHarness.newName();
		GameHarness.register(name, "secret1");
	}

	@Test
	void fieldChoiceOffersTheShopWhenCoinsAreShortElseJoinsThatBase() throws Exception {
		// With 100 coins this field cannot be entered, so the click brings up a dialog whose
		// confirm button opens the shop instead of a room.
		coins(100);
		openFields();
		click(actor("ddz_dsc"));
		pumpUntil("no-money dialog", () -> actor("ddz_btnqd1") != null);
		click(actor("ddz_btnqd1"));
		pumpUntil("shop", () -> actor("ddz_biaoti") != null);
		// The close button is found as the CloseWidget inside the shop view's own group, so no
		// other dialog's close button is pressed.
		click(GameHarness.find(CloseWidget.class, c -> c.isDescendantOf(((BaseView) field(GameHarness.view(), "shopView")).getView())));
		pumpUntil("shop closed", () -> actor("ddz_biaoti") == null);

		// With 250000 coins the same click joins; the room shows a base of 1000 and
		// Constant.RoomType becomes 3.
		coins(250000);
		click(actor("ddz_dsc"));
		pumpUntil("大师场", () -> GameHarness.view() instanceof RoomView && GameHarness.label("底分:1000") != null);
		assertEquals(3, Constant.RoomType);
	}

	@Test
	void tableFillsWithTwoBotsAndTheHandIsDealt() {
		join();
		// My 17 cards are counted in mapPlayerCards, while the two other players are judged only
		// by their visible count labels.
		pumpUntil("deal", () -> hand(me()).size() == 17 && others().stream().allMatch(p -> "17".equals(count(p))));
		assertEquals(3, players().size());
		assertTrue(hand(me()).stream().allMatch(c -> c.getName() != null));
	}

	@Test
	void callingGivesTheBottomCardsToTheLandlord() {
		join();
		// The click's result is discarded by && false, so the step reports only hasBoss, and call
		// or grab keeps being pressed until a landlord exists.
		loop("landlord", () -> click(actor("ddz_btn_jdz"), actor("ddz_btn_qdz")) && false || (boolean) field(room(), "hasBoss"));
		// The landlord holds 17 + 3 = 20 cards, and none of the three bottom images may still be
		// named ddz_pai1.
		pumpUntil("bottom cards", () -> players().values().stream().anyMatch(p -> p.isBoss()
				&& (p == me() ? hand(p).size() == 20 : "20".equals(count(p)))) && bottom().size() == 3 && !bottom().contains("ddz_pai1"));
		// The hand can only be compared with the bottom cards when this account became the
		// landlord.
		if (me().isBoss()) {
			List<String> names = names(hand(me()));
			assertTrue(names.containsAll(bottom()));
		}
	}

	@Test
	void doublingIsSentAndTooFewCoinsSendNoDouble() throws Exception {
		// With only 1000 coins the ddz_btn_jb1 button must never show, and the mark left on my
		// seat is ddz_bjb.
		coins(1000);
		join();
		loop("no double", () -> {
			assertEquals(null, actor("ddz_btn_jb1"));
			return click(actor("ddz_btn_bj"), actor("ddz_btn_bq")) && false || (boolean) field(room(), "hasBoss") && option(me()).equals("ddz_bjb");
		});

		// The second account has not had its coins lowered, so ddz_btn_jb1 is offered and pressed.
		login();
		join();
		loop("double", () -> click(actor("ddz_btn_bj"), actor("ddz_btn_bq"), actor("ddz_btn_jb1")) && false || option(me()).equals("ddz_jb"));
	}

	@Test
	void playsArePassedHintedAndRefused() {
		join();
		toPlay();
		// 首出: 两张不成牌型的牌出不去, 最小的一张出得去
		pumpUntil("lead", () -> myTurn() && ((JSONArray) field(room(), "lastPutCardTypeExcludeMy")).isEmpty() || mustBeat());
		if (!mustBeat()) {
			List<CardInfo> h = hand(me());
			// The last card and card 0 together are expected not to form a playable type, so the
			// play button is disabled.
			tapCard(h.size() - 1);
			tapCard(0);
			assertEquals(Touchable.disabled, get(() -> actor("ddz_btn_cp").getTouchable()));
			int n = h.size();
			// The second tap on card 0 deselects it, leaving only the last card selected; playing
			// it drops the hand by one and puts one card in mapCurPutCards.
			tapCard(0);
			click(actor("ddz_btn_cp"));
			pumpUntil("own play", () -> hand(me()).size() == n - 1 && mapCur(me()).size() == 1);
		}
		pumpUntil("must beat", this::mustBeat);
		int n = hand(me()).size();
		click(actor("ddz_btn_ts"));
		List<String> hinted = names(get(() -> room().obtainSelectCardInfos()));
		// An empty hint selection means nothing in the hand beats the table, so the test passes
		// instead.
		if (hinted.isEmpty()) {
			click(actor("ddz_btn_bc"));
			pumpUntil("pass", () -> option(me()).equals("ddz_bc"));
		} else {
			assertEquals(2, RuleUtils.calcCanPutCard((JSONArray) field(room(), "lastPutCardTypeExcludeMy"), new ArrayList<>(hinted)).size());
			click(actor("ddz_btn_cp"));
			pumpUntil("hinted play", () -> hand(me()).size() == n - hinted.size());
		}
		// At least one opponent's count has moved off both 17 and 20, which shows that an opponent
		// has played.
		assertTrue(others().stream().anyMatch(p -> !"17".equals(count(p)) && !"20".equals(count(p))));
	}

	@Test
	void mandatePlaysForThePlayerUntilTurnedOff() {
		join();
		toPlay();
		click(actor("ddz_caidan1"));
		pumpUntil("menu", () -> actor("ddz_tg1") != null);
		click(actor("ddz_tg1"));
		// Overlay shown while mandate is on; clicking it is what turns mandate off again.
		Actor overlay = (Actor) field(room(), "tuoGuanWidget");
		pumpUntil("mandate on", overlay::isVisible);
		int n = hand(me()).size();
		// Either a card leaves my hand or my pass mark appears, with no click from the test.
		pumpUntil("played for", () -> hand(me()).size() < n || option(me()).equals("ddz_bc"));
		click(overlay);
		pumpUntil("mandate off", () -> !overlay.isVisible());
	}

	@Test
	void chatShowsAFaceOrAPhraseInTheOwnBubble() {
		join();
		toPlay();
		click(actor("ddz_lticon1"));
		click(actor("icon3"));
		// Both bubble widgets are read once up front; the phrase case must hide the face and show
		// the first stock phrase in the label.
		Actor face = (Actor) field(me(), "imgChatFace");
		Label text = (Label) field(me(), "labChatFont");
		pumpUntil("face", () -> face.isVisible() && ((Actor) field(me(), "grpChatContent")).isVisible());

		click(actor("ddz_lticon1"));
		click(actor("ddz_lt3"));
		click(GameHarness.label(ChatView.strLangues[0]));
		pumpUntil("phrase", () -> !face.isVisible() && text.isVisible() && text.getText().toString().equals(ChatView.strLangues[0]));
	}

	@Test
	void gameOverShowsTheResultThenAgainOrBackToTheHall() throws Exception {
		join();
		long coins = myCoins(playUntilOver());
		pumpUntil("result panel", () -> actor("ddz_zlyj1") != null);
		assertNotEquals(10000, coins);
		assertEquals(coins, account().score);
		// The opponents' bubbles are captured before the next hand so the test can check
		// afterwards that they left the stage when the two seats were refilled.
		List<Actor> bubbles = get(() -> others().stream().map(p -> (Actor) field(p, "grpChatContent")).toList());
		click(actor("ddz_zlyj1"));
		pumpUntil("new hand", () -> hand(me()).size() == 17 && players().size() == 3);
		// 换下的两家的聊天气泡也离开了舞台
		assertTrue(get(() -> bubbles.stream().allMatch(b -> b.getStage() == null)));

		long after = myCoins(playUntilOver());
		// After a second hand the other result button leads to the hall, where the client's score
		// equals the value from that game-over data.
		pumpUntil("result panel", () -> actor("ddz_btnfhdt1") != null);
		click(actor("ddz_btnfhdt1"));
		pumpUntil("hall", () -> GameHarness.view() instanceof HallView);
		assertEquals(after, Constant.beanUser.getScore());
	}

	@Test
	void leavingMidHandAndLoggingInAgainReturnsToTheTable() {
		join();
		toPlay();
		List<String> cards = names(hand(me()));
		String seat = Constant.beanUser.getId();
		// Connecting again drops the current session mid-hand; logging in must restore the same
		// user id at a full table with a landlord.
		GameHarness.connectTo(GameHarness.server);
		GameHarness.toLogin();
		GameHarness.login(name, "secret1");
		pumpUntil("same table", () -> GameHarness.view() instanceof RoomView && players().size() == 3
				&& (boolean) field(room(), "hasBoss") && !hand(me()).isEmpty());
		assertEquals(seat, Constant.beanUser.getId());
		// The restored hand must be a subset of the hand held before leaving.
		assertTrue(cards.containsAll(names(hand(me()))));
	}

	// ---------------------------------------------------------------- 帮手

	private void openFields() {
		// 登录奖励框可能稍后才弹出, 先关掉
		loop("field choice", () -> click(GameHarness.find(CloseWidget.class, c -> c.isDescendantOf(awardView())), actor("ddz_btnptc1")) && false
				|| actor("ddz_dzc") != null && awardView() == null);
	}

	/**
	 * Opens the field list, enters a room through ddz_dzc and waits until RoomView is the current
	 * view.
	 */
	private void join() {
		openFields();
		click(actor("ddz_dzc"));
		pumpUntil("room", () -> GameHarness.view() instanceof RoomView);
	}

	/** 叫完地主、答完加倍, 等到出牌 */
	private void toPlay() {
		// Declines calling and doubling with whichever button is present; play has begun once a
		// landlord exists, tabDouble is hidden and SocketIOMgr is not locked.
		loop("play", () -> click(actor("ddz_btn_bj"), actor("ddz_btn_bq"), actor("ddz_btn_bjb1")) && false
				|| (boolean) field(room(), "hasBoss") && get(() -> !((Actor) field(room(), "tabDouble")).isVisible() && !SocketIOMgr.isLocked()));
	}

	/** 自己出完一手: 首出出最小点数的全部牌, 要压就按提示, 压不住就不出 */
	private boolean playOnce() {
		// Returns false in every case, so inside loop it only acts and the stop comes from the
		// loop's other conditions; it does nothing while mandate is on.
		if (!myTurn() || ((Actor) field(room(), "tuoGuanWidget")).isVisible()) {
			return false;
		}
		if (mustBeat()) {
			// The hint is pressed first, and the play button is used only if it ended up enabled;
			// otherwise the test passes.
			click(actor("ddz_btn_ts"));
			click(actor("ddz_btn_cp") != null && actor("ddz_btn_cp").getTouchable() == Touchable.enabled ? actor("ddz_btn_cp") : actor("ddz_btn_bc"));
		} else {
			List<CardInfo> h = hand(me());
			// The final character of each name is dropped, and trailing cards whose remaining
			// names match the last card's are all tapped; for example, three last cards that
			// differ only in that character are played together.
			String point = h.get(h.size() - 1).getName().replaceAll(".$", "");
			for (int i = h.size() - 1; i >= 0 && h.get(i).getName().replaceAll(".$", "").equals(point); i--) {
				tapCard(i);
			}
			click(actor("ddz_btn_cp"));
		}
		return false;
	}

	/** 打到本局结束, 返回 14 */
	private JSONArray playUntilOver() {
		// One-element array so the listener lambda can hand the game-over data back.
		JSONArray[] over = new JSONArray[1];
		IActionExecutor spy = a -> {
			// Only game-over messages with more than one element are kept.
			if (a.jaData.size() > 1) {
				over[0] = a.jaData;
			}
		};
		// The spy is registered for this hand only and removed afterwards, so a later hand's
		// result is not taken from this listener.
		HeadlessGdx.run(() -> SocketIOMgr.register(spy, Cmd.GameOver));
		loop("game over", () -> click(actor("ddz_btn_jdz"), actor("ddz_btn_qdz"), actor("ddz_btn_bjb1")) && false || playOnce() || over[0] != null);
		HeadlessGdx.run(() -> SocketIOMgr.unregister(Cmd.GameOver, spy));
		return over[0];
	}

	/** 14 里自己的金币 */
	private static long myCoins(JSONArray over) {
		// Element 1 holds one row per player, with the id at index 0 and the coins at index 2; if
		// there is no row for this account, the test fails with the whole array.
		for (Object o : over.getJSONArray(1)) {
			if (((JSONArray) o).getString(0).equals(Constant.beanUser.getId())) {
				return ((JSONArray) o).getLongValue(2);
			}
		}
		throw new AssertionError(over);
	}

	private boolean myTurn() {
		return actor("ddz_btn_cp") != null;
	}

	private boolean mustBeat() {
		// A non-empty lastPutCardTypeExcludeMy means another player's cards are on the table and
		// must be beaten.
		return myTurn() && !((JSONArray) field(room(), "lastPutCardTypeExcludeMy")).isEmpty();
	}

	/** 在测试线程上反复: step 可以点击, 成立就停; 之间等几帧; 卡死的运行在 HeadlessGdx.HUNG_MS 后结束 */
	private static void loop(String what, java.util.function.BooleanSupplier step) {
		// The deadline is checked after each failed step, and about 100 ms of frames is pumped
		// between steps.
		long end = System.currentTimeMillis() + HeadlessGdx.HUNG_MS;
		while (!step.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "still waiting: " + what);
			long frames = System.currentTimeMillis() + 100;
			pumpUntil(what, () -> System.currentTimeMillis() > frames);
		}
	}

	/** 像手指那样点手里第 i 张牌露出的左边 */
	private void tapCard(int i) {
		Image card = hand(me()).get(i).getActor();
		HeadlessGdx.run(() -> {
			// Stage.hit picks the topmost actor at this point, so both events go to whatever a
			// finger there would touch.
			Vector2 p = card.localToStageCoordinates(new Vector2(5, 60));
			for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(card.getStage());
				event.setStageX(p.x);
				event.setStageY(p.y);
				card.getStage().hit(p.x, p.y, true).fire(event);
			}
		});
	}

	/** 点第一个不为 null 的 */
	private static boolean click(Actor... actors) {
		// Clicks only the first non-null actor and reports whether any was clicked, so buttons
		// that are not shown are skipped.
		for (Actor a : actors) {
			if (a != null) {
				GameHarness.click(a);
				return true;
			}
		}
		return false;
	}

	private void coins(long score) throws Exception {
		StandInServer.GAME.submit((Callable<Object>) () -> Account.byName(name).score = score).get();
		SocketIOMgr.emitCmd(Cmd.UpdateScore);
		// UpdateScore asks for the balance again, and the wait lasts until beanUser shows the new
		// value.
		pumpUntil("coins", () -> Constant.beanUser.getScore() == score);
	}

	private Account account() throws Exception {
		return StandInServer.GAME.submit(() -> Account.byName(name)).get();
	}

	private static RoomView room() {
		return (RoomView) GameHarness.view();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, PlayerRole> players() {
		// Keyed by user id; me looks up the entry for beanUser's id.
		return get(() -> (Map<String, PlayerRole>) field(room(), "mapPlayers"));
	}

	private static PlayerRole me() {
		return players().get(Constant.beanUser.getId());
	}

	private static List<PlayerRole> others() {
		List<PlayerRole> list = new ArrayList<>(players().values());
		// Removes my own PlayerRole by identity, leaving the two opponents.
		list.remove(me());
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<CardInfo> hand(PlayerRole p) {
		return get(() -> {
			List<CardInfo> list = ((Map<String, List<CardInfo>>) field(room(), "mapPlayerCards")).get(p.getUserBean().getId());
			// A copy of the player's cards, or an empty list if the player has no entry yet.
			return list == null ? new ArrayList<>() : new ArrayList<>(list);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<CardInfo> mapCur(PlayerRole p) {
		return get(() -> {
			List<CardInfo> list = ((Map<String, List<CardInfo>>) field(room(), "mapCurPutCards")).get(p.getUserBean().getId());
			return list == null ? new ArrayList<>() : new ArrayList<>(list);
		});
	}

	private static List<String> names(List<CardInfo> cards) {
		List<String> list = new ArrayList<>();
		for (CardInfo c : cards) {
			list.add(c.getName());
		}
		return list;
	}

	/** 牌数标签; 看不见为 null */
	private static String count(PlayerRole p) {
		Label l = (Label) field(p, "labHasCard");
		// Null when the count label is hidden.
		return get(() -> l.isVisible() ? l.getText().toString() : null);
	}

	/** 叫/抢/加倍/不出 标记的图集区域名; 缩到 0 (隐藏) 为 "" */
	private static String option(PlayerRole p) {
		Image img = (Image) field(p, "imgOptionType");
		// Empty when the mark is scaled to 0 or is not a region drawable; otherwise the atlas
		// region's name.
		return get(() -> img.getScaleX() == 0 || !(img.getDrawable() instanceof TextureRegionDrawable) ? ""
				: ((AtlasRegion) ((TextureRegionDrawable) img.getDrawable()).getRegion()).name);
	}

	/** 三张底牌的图集区域名 */
	@SuppressWarnings("unchecked")
	private static List<String> bottom() {
		return get(() -> {
			List<String> list = new ArrayList<>();
			for (Image img : (List<Image>) field(room(), "listBossCards")) {
				list.add(((AtlasRegion) ((TextureRegionDrawable) img.getDrawable()).getRegion()).name);
			}
			return list;
		});
	}

	private static Actor awardView() {
		Object v = field(GameHarness.view(), "loginAwardView");
		// Null when the award view was never created, is off the stage or is hidden.
		return v == null ? null : get(() -> ((BaseView) v).getView().getStage() != null && ((BaseView) v).getView().isVisible() ? ((BaseView) v).getView() : null);
	}

	private static Object field(Object owner, String name) {
		return GameHarness.field(owner, name);
	}
}
