package in.dalvino.ddz.view;

import static mt.abc.game.GameHarness.actor;
import static mt.abc.game.GameHarness.click;
import static mt.abc.game.GameHarness.get;
import static mt.abc.game.GameHarness.pumpUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import in.dalvino.ddz.view.room.player.PlayerRole;
import in.dalvino.ddz.view.room.util.CardInfo;
import in.dalvino.ddz.view.room.util.RuleUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mt.abc.game.GameHarness;
import mt.abc.game.HeadlessGdx;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.godimp.CloseWidget;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.imp.IActionExecutor;
import standin.Account;
import standin.StandInServer;

/** 牌桌的各项工作, 从登录开始, 经过 RoomView 和游戏自己的类, 对着本进程里的替身服务器 */
class RoomViewTest {

	private String name;

	@BeforeEach
	void login() {
		GameHarness.toLogin();
		name = GameHarness.newName();
		GameHarness.register(name, "secret1");
	}

	@AfterAll
	static void release() {
		GameHarness.release();
	}

	@Test
	void tableFillsWithTwoBotsAndTheHandIsDealt() {
		join();
		pumpUntil("deal", () -> hand(me()).size() == 17 && others().stream().allMatch(p -> "17".equals(count(p))));
		assertEquals(3, players().size());
		assertTrue(hand(me()).stream().allMatch(c -> c.getName() != null));
	}

	@Test
	void callingGivesTheBottomCardsToTheLandlord() {
		join();
		loop("landlord", () -> click(actor("ddz_btn_jdz"), actor("ddz_btn_qdz")) && false || (boolean) field(room(), "hasBoss"));
		pumpUntil("bottom cards", () -> players().values().stream().anyMatch(p -> p.isBoss()
				&& (p == me() ? hand(p).size() == 20 : "20".equals(count(p)))) && bottom().size() == 3 && !bottom().contains("ddz_pai1"));
		if (me().isBoss()) {
			List<String> names = names(hand(me()));
			assertTrue(names.containsAll(bottom()));
		}
	}

	// ---------------------------------------------------------------- 帮手

	private void openFields() {
		// 登录奖励框可能稍后才弹出, 先关掉
		loop("field choice", () -> click(GameHarness.find(CloseWidget.class, c -> c.isDescendantOf(awardView())), actor("ddz_btnptc1")) && false
				|| actor("ddz_dzc") != null && awardView() == null);
	}

	private void join() {
		openFields();
		click(actor("ddz_dzc"));
		pumpUntil("room", () -> GameHarness.view() instanceof RoomView);
	}

	/** 叫完地主、答完加倍, 等到出牌 */
	private void toPlay() {
		loop("play", () -> click(actor("ddz_btn_bj"), actor("ddz_btn_bq"), actor("ddz_btn_bjb1")) && false
				|| (boolean) field(room(), "hasBoss") && get(() -> !((Actor) field(room(), "tabDouble")).isVisible() && !SocketIOMgr.isLocked()));
	}

	/** 自己出完一手: 首出出最小点数的全部牌, 要压就按提示, 压不住就不出 */
	private boolean playOnce() {
		if (!myTurn() || ((Actor) field(room(), "tuoGuanWidget")).isVisible()) {
			return false;
		}
		if (mustBeat()) {
			click(actor("ddz_btn_ts"));
			click(actor("ddz_btn_cp") != null && actor("ddz_btn_cp").getTouchable() == Touchable.enabled ? actor("ddz_btn_cp") : actor("ddz_btn_bc"));
		} else {
			List<CardInfo> h = hand(me());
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
		JSONArray[] over = new JSONArray[1];
		IActionExecutor spy = a -> {
			if (a.jaData.size() > 1) {
				over[0] = a.jaData;
			}
		};
		HeadlessGdx.run(() -> SocketIOMgr.register(spy, 14));
		loop("game over", () -> click(actor("ddz_btn_jdz"), actor("ddz_btn_qdz"), actor("ddz_btn_bjb1")) && false || playOnce() || over[0] != null);
		HeadlessGdx.run(() -> SocketIOMgr.unregister(14, spy));
		return over[0];
	}

	private boolean myTurn() {
		return actor("ddz_btn_cp") != null;
	}

	private boolean mustBeat() {
		return myTurn() && !((JSONArray) field(room(), "lastPutCardTypeExcludeMy")).isEmpty();
	}

	/** 在测试线程上反复: step 可以点击, 成立就停; 之间渲染几帧; 最多 2 分钟 */
	private static void loop(String what, java.util.function.BooleanSupplier step) {
		long end = System.currentTimeMillis() + 120000;
		while (!step.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out: " + what);
			long frames = System.currentTimeMillis() + 100;
			pumpUntil(what, () -> System.currentTimeMillis() > frames);
		}
	}

	/** 像手指那样点手里第 i 张牌露出的左边 */
	private void tapCard(int i) {
		Image card = hand(me()).get(i).getActor();
		HeadlessGdx.run(() -> {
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
		for (Actor a : actors) {
			if (a != null) {
				GameHarness.click(a);
				return true;
			}
		}
		return false;
	}

	private void coins(long score) throws Exception {
		StandInServer.GAME.submit((Callable<Object>) () -> account().score = score).get();
		SocketIOMgr.emitCmd(19);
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
		return get(() -> (Map<String, PlayerRole>) field(room(), "mapPlayers"));
	}

	private static PlayerRole me() {
		return players().get(Constant.beanUser.getId());
	}

	private static List<PlayerRole> others() {
		List<PlayerRole> list = new ArrayList<>(players().values());
		list.remove(me());
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<CardInfo> hand(PlayerRole p) {
		return get(() -> {
			List<CardInfo> list = ((Map<String, List<CardInfo>>) field(room(), "mapPlayerCards")).get(p.getUserBane().getId());
			return list == null ? new ArrayList<>() : new ArrayList<>(list);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<CardInfo> mapCur(PlayerRole p) {
		return get(() -> {
			List<CardInfo> list = ((Map<String, List<CardInfo>>) field(room(), "mapCurPutCards")).get(p.getUserBane().getId());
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
		return get(() -> l.isVisible() ? l.getText().toString() : null);
	}

	/** 叫/抢/加倍/不出 标记的图集区域名; 缩到 0 (隐藏) 为 "" */
	private static String option(PlayerRole p) {
		Image img = (Image) field(p, "imgOptionType");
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
		return v == null ? null : get(() -> ((BaseView) v).getView().getStage() != null && ((BaseView) v).getView().isVisible() ? ((BaseView) v).getView() : null);
	}

	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
