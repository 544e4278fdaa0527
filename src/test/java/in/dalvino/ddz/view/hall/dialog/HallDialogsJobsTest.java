package in.dalvino.ddz.view.hall.dialog;

import static mt.abc.game.GameHarness.actor;
import static mt.abc.game.GameHarness.click;
import static mt.abc.game.GameHarness.fill;
import static mt.abc.game.GameHarness.label;
import static mt.abc.game.GameHarness.pumpUntil;
import static mt.abc.game.GameHarness.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cybetec.ingenuity.ddz.widget.hall.JljbAnimWidget;

import in.dalvino.ddz.view.HallView;
import in.dalvino.ddz.view.RoomView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.AdditionalAnswers;

import mt.abc.game.GameHarness;
import mt.abc.game.HeadlessGdx;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.ConfigSave;
import mt.abc.game.config.Constant;
import mt.abc.game.logic.TaskSysLogic;
import mt.abc.game.model.Setting;
import mt.abc.game.model.TaskStep;
import mt.abc.game.platform.DesktopPlatformCommon;
import mt.abc.game.platform.DesktopPlatformPayLogin;
import mt.abc.game.utils.TextUtils;
import standin.Account;

/** 大厅的对话框和服务, 从游戏自己的启动开始, 新注册的账号对着替身服务器 */
@ExtendWith(GameHarness.class)
class HallDialogsJobsTest {

	static final String PWD = "abc123";
	/**
	 * Captured only while still null, so later tests never wrap an earlier mock.
	 */
	static Net realNet;

	String name;
	Account account;
	HallView hall;
	/** 发出的 HTTP 地址; 以 failing 里的某一项结尾的地址像断了网一样失败 */
	final List<String> requested = new CopyOnWriteArrayList<>();
	final List<String> failing = new CopyOnWriteArrayList<>();
	/** 已回复的 HTTP 地址; 没回复的 modify 请求数; 有 modify 请求没回复时就发了 modifyPwd */
	final List<String> answered = new CopyOnWriteArrayList<>();
	/**
	 * Incremented when a modify request is sent and decremented when its answer arrives.
	 */
	final AtomicInteger pendingModify = new AtomicInteger();
	volatile boolean pwdSentEarly;

	@BeforeEach
	void newUserInTheHall() {
		GameHarness.toLogin();
		if (realNet == null) {
			realNet = Gdx.net;
		}
		// Set before registering, so every request of this test's session passes through
		// watchingNet.
		Gdx.net = watchingNet();
		name = GameHarness.newName();
		GameHarness.register(name, PWD);
		enterHall();
	}

	@AfterEach
	void restore() {
		failing.clear();
		Gdx.net = realNet;
		Constant.platformCommon = new DesktopPlatformCommon();
		Constant.platformPayLogin = new DesktopPlatformPayLogin();
	}

	@Test
	void onlineAwardPaysCoinsWithTheAnimationAndTheNewScore() throws Exception {
		closeLoginAward();
		// 一分钟过去: 客户端的倒计时和替身的计时都到了
		Constant.onlineTime = 0;
		Field awardAt = account.session.getClass().getDeclaredField("awardAt");
		awardAt.setAccessible(true);
		awardAt.setLong(account.session, awardAt.getLong(account.session) - 60000);
		pumpUntil("chest ready", () -> actor("ddz_bxclose1") != null);
		click(actor("ddz_bxclose1"));
		pumpUntil("award paid and shown", () -> account.score == 10200 && score("10,200"));
		assertNotNull(GameHarness.find(JljbAnimWidget.class, w -> true));
	}

	@Test
	void shopListsTheCommoditiesWithPicturesAndBuyingPaysNothing() throws Exception {
		closeLoginAward();
		// A spy, so the showPay call can be verified while the desktop behaviour still runs.
		Constant.platformPayLogin = spy(new DesktopPlatformPayLogin());
		click(actor("ddz_sc1"));
		ShopView shop = field(hall, "shopView");
		List<?> pictures = field(shop, "listTexture");
		// 8 pictures loaded, 6 plus 2, together with the commodity label, mean the list is
		// complete.
		pumpUntil("6 + 2 pictures", () -> pictures.size() == 8 && label("2万游戏币") != null);
		Actor buy = actor("ddz_btngm1");
		click(buy);
		// Buying only passes the button's user object and the account name to showPay, and the
		// balance stays at 10000.
		verify(Constant.platformPayLogin).showPay(buy.getUserObject().toString(), name);
		assertEquals(10000, account.score);
		assertTrue(score("10,000"));
	}

	@Test
	void giftCodePaysOnceAndIsListedInTheRecords() {
		closeLoginAward();
		click(actor("ddz_bottom_btndh"));
		// DDZ888 pays 888, so 10000 + 888 = 10888; using it again or an unknown code only shows a
		// message and leaves the score unchanged.
		redeem("DDZ888");
		pumpUntil("prize paid", () -> account.score == 10888 && score("10,888"));
		redeem("DDZ888");
		pumpUntil("used", () -> label("兑换码已使用") != null);
		redeem("NOCODE");
		pumpUntil("wrong", () -> label("兑换码无效") != null);
		assertEquals(10888, account.score);
		click(actor("btnClose1"));
		click(actor("ddz_bottom_btndh"));
		click(actor("ddz_dhdhjl1"));
		pumpUntil("record", () -> label("888金币") != null && label("已兑换") != null);
	}

	@Test
	void finishedTaskIsPaidOnceAndStaysDone() throws Exception {
		closeLoginAward();
		// Runs through HeadlessGdx.run so the task progress is recorded the way the hall records
		// it.
		HeadlessGdx.run(() -> TaskSysLogic.taskProAdd(3750)); // 领到 5 分钟在线奖励时大厅这样记
		click(actor("ddz_bottom_btnrw"));
		// The task card is the group whose user object is 3750; exactly one "(1/1)" label inside
		// it shows it as complete.
		Group card = GameHarness.find(Group.class, g -> Integer.valueOf(3750).equals(g.getUserObject()));
		assertEquals(1, GameHarness.findAll(Label.class, l -> "(1/1)".contentEquals(l.getText()) && l.isDescendantOf(card), true).size());
		click(card);
		// The reward is 10388 - 10000 = 388, the card is removed from its parent and 3750 is
		// recorded as finished.
		pumpUntil("reward paid, card gone", () -> account.score == 10388 && score("10,388")
				&& card.getParent() == null && Constant.taskStep.getFinshTaskIds().contains(3750));
		// 本机的记录丢了也一样: 下次进大厅 getCompleteTasks 把它拿回来
		ConfigSave.saveTaskByUserName(name, new TaskStep());
		GameHarness.toLogin();
		GameHarness.login(name, PWD);
		enterHall();
		pumpUntil("done ids fetched", () -> Constant.taskStep.getFinshTaskIds().contains(3750));
		click(actor("ddz_bottom_btnrw"));
		assertNull(label("领取5分钟在线奖励"));
		assertEquals(10388, account.score);
	}

	@Test
	void loginAwardIsClaimedOncePerDay() {
		click(actor("ddz_lqjl1"));
		// 10600 - 10000 = 600 coins, paid together with removal of the claim button.
		pumpUntil("award paid and shown", () -> account.score == 10600 && score("10,600") && actor("ddz_lqjl1") == null);
		assertNotNull(GameHarness.find(JljbAnimWidget.class, w -> true));
		GameHarness.toLogin();
		// Cleared so that the wait below matches only the query sent by the new login.
		answered.clear();
		GameHarness.login(name, PWD);
		pumpUntil("award state fetched", () -> view() instanceof HallView
				&& answered.stream().anyMatch(url -> url.contains("getComLoginAwardTime")));
		assertNull(actor("ddz_lqjl1"));
		assertEquals(10600, account.score);
	}

	@Test
	void failedLoginAwardRequestsAreNotResentAndTheClaimCanBeTriedAgain() {
		closeLoginAward();
		// 查询失败: 不再重发, 这次进大厅没有登录奖励框
		failing.add("/getComLoginAwardTime");
		loginAgain();
		pumpUntil("query failed", () -> answered.stream().anyMatch(url -> url.endsWith("/getComLoginAwardTime")));
		// paths keeps URLs containing /getComLoginAward, which also covers getComLoginAwardTime; a
		// single entry shows the failed query was not resent.
		assertEquals(List.of("/getComLoginAwardTime"), paths());
		// 领取失败: 不再重发, 加载框收起, 按钮还在, 再按一次就领到
		failing.set(0, "/getComLoginAward");
		loginAgain();
		pumpUntil("login award", () -> actor("ddz_lqjl1") != null);
		// Cleared after the hall has loaded, so only requests made by the claim are counted.
		requested.clear();
		click(actor("ddz_lqjl1"));
		pumpUntil("claim failed", () -> answered.stream().anyMatch(url -> url.endsWith("/getComLoginAward")));
		assertEquals(List.of("/getComLoginAward"), paths());
		pumpUntil("loading closed", () -> actor("loading") == null);
		failing.clear();
		click(actor("ddz_lqjl1"));
		pumpUntil("award paid", () -> account.score == 10600 && actor("ddz_lqjl1") == null);
	}

	@Test
	void settingsAreKeptAndTakeEffect() throws Exception {
		closeLoginAward();
		// Preferences are reset to a known luminosity of 0.2 before the settings view reads them.
		Gdx.app.getPreferences("ddz.setting2").clear();
		Gdx.app.getPreferences("ddz.setting2").putFloat("luminosity", 0.2f).flush();
		Music music = mock(Music.class);
		// A mock Music in the static background field lets the stop and play calls be verified.
		Field bgm = AssetsSound.class.getDeclaredField("music背景乐");
		bgm.setAccessible(true);
		bgm.set(null, music);
		click(actor("ddz_btnsz"));
		GameSettingView settings = field(hall, "gameSettingView");
		click(field(settings, "cbxBgMusic"));
		assertFalse(Setting.canPlayBackgroud());
		verify(music).stop();
		click(field(settings, "cbxEffect"));
		assertFalse(Setting.canPlayEffect());
		// With both music and effects turned off, mute shows as checked; unchecking mute turns
		// both back on.
		assertTrue(Setting.canMute() && ((CheckBox) field(settings, "cbxMute")).isChecked());
		click(field(settings, "cbxMute"));
		assertTrue(Setting.canPlayBackgroud() && Setting.canPlayEffect() && !Setting.canMute());
		verify(music).play();
		click(field(settings, "cbxVibration"));
		assertFalse(Setting.canVibrate());
		click(field(settings, "slider"));
		assertEquals(0.5f, Setting.getLuminosity(), 0.03f);
		click(actor("styleRed0"));
		assertEquals(2, Setting.getThemeStyle());
		click(actor("btnClose1"));
		// 房间的桌面用选的主题
		click(actor("ddz_btnptc1"));
		click(actor("ddz_dzc"));
		pumpUntil("room", () -> view() instanceof RoomView);
		// The room background must use the texture of the red theme that was just chosen.
		TextureRegionDrawable table = (TextureRegionDrawable) ((RoomView) view()).getBackground().getDrawable();
		assertSame(AssetsRoom.ttureStyleRed, table.getRegion().getTexture());
	}

	@Test
	void helpShowsItsPagesAndTheNoticeShowsAndCloses() throws Exception {
		closeLoginAward();
		click(actor("ddz_bottom_btnbz"));
		HelpView help = field(hall, "helpView");
		Image page = field(help, "imgContent");
		click(actor("ddz_btnbsgz1"));
		assertSame(field(help, "drawableMatchRule"), page.getDrawable());
		click(actor("ddz_cjwt1"));
		assertSame(field(help, "drawableProblem"), page.getDrawable());
		click(actor("ddz_yxgz1"));
		assertSame(field(help, "drawableGameRule"), page.getDrawable());
		click(actor("btnClose1"));
		click(actor("ddz_bottom_btngg"));
		Group notice = ((NoticeView) field(hall, "noticeView")).getView();
		assertNotNull(notice.getStage());
		// Point (5, 5) lies outside the notice background, and a tap there removes the notice from
		// the stage.
		tap(notice.getStage(), 5, 5); // 公告背景外
		assertNull(notice.getStage());
	}

	@Test
	void boundGuestLogsOutAndInAgainWithTheNewName() {
		GameHarness.toLogin();
		click(actor("img_youkedengl1"));
		enterHall();
		closeLoginAward();
		Account guest = account;
		pumpUntil("bind logo", () -> actor("bindLogo") != null);
		click(actor("bindLogo"));
		String bound = GameHarness.newName();
		fill("输入账号", bound);
		fill("输入密码", PWD);
		fill("重复密码", PWD);
		click(actor("bangding1"));
		// Binding leads to a new HallView instance logged in under the bound name.
		pumpUntil("hall again as " + bound, () -> view() instanceof HallView && view() != hall
				&& bound.equals(Constant.beanUser.getName()));
		hall = (HallView) view();
		assertSame(guest, Account.byName(bound));
		assertFalse(guest.guest);
		assertEquals(TextUtils.md5(PWD).toLowerCase(), guest.pwd);
		pumpUntil("no bind logo for the bound account", () -> field(hall, "btnBind") != null
				&& !((Actor) field(hall, "btnBind")).isVisible() && score("10,000"));
	}

	@Test
	void infoChangesReachTheStandInAndTheHall() {
		closeLoginAward();
		Constant.platformCommon = spy(new DesktopPlatformCommon());
		click(field(hall, "imgHeader"));
		InfoSettingView info = field(hall, "infoSettingView");
		click(actor("avatar1"));
		verify(Constant.platformCommon).selectImage();
		fill("", "hero42");
		click(field(info, "cbxSexWoman"));
		fill("输入新密码", "abc456");
		fill("重复新密码", "abc456");
		click(actor("save1"));
		String md5 = TextUtils.md5("abc456").toLowerCase();
		pumpUntil("all three saved", () -> "hero42".equals(account.nickName) && "woman".equals(account.sex)
				&& md5.equals(account.pwd) && md5.equals(Constant.beanUser.getPwd()));
		// 昵称、性别的请求带着旧密码, 新密码要等它们都回复了才发
		assertFalse(pwdSentEarly, "modifyPwd was sent before the other changes were answered");
		click(actor("btnClose1"));
		pumpUntil("new nickname in the hall", () -> label("hero42") != null);
	}

	@Test
	void chosenPictureBecomesTheHallAvatar() throws Exception {
		closeLoginAward();
		File png = File.createTempFile("avatar", ".png");
		png.deleteOnExit();
		// A 48x36 image, so the resulting texture can be recognised by its width.
		ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", png);
		((DesktopPlatformCommon) Constant.platformCommon).useImage(png);
		Image header = field(hall, "imgHeader");
		pumpUntil("chosen avatar", () -> Constant.textureAvatar != null && Constant.textureAvatar.getWidth() == 48
				&& ((TextureRegionDrawable) header.getDrawable()).getRegion().getTexture() == Constant.textureAvatar);
	}

	// ---------------------------------------------------------------- 工具

	/** 等到大厅, 记下账号; 新账号当天的登录奖励对话框会弹出来 */
	void enterHall() {
		// view() != hall prevents a re-login from being satisfied by the previous hall instance.
		pumpUntil("hall", () -> view() instanceof HallView && view() != hall);
		hall = (HallView) view();
		account = Account.byName(Constant.beanUser.getName());
	}

	void closeLoginAward() {
		pumpUntil("login award", () -> actor("ddz_lqjl1") != null);
		click(actor("btnClose1"));
	}

	/** 回到登录界面, 清空记下的地址, 再登录进大厅 */
	void loginAgain() {
		GameHarness.toLogin();
		requested.clear();
		answered.clear();
		GameHarness.login(name, PWD);
		enterHall();
	}

	/** 发出的登录奖励请求的路径 */
	List<String> paths() {
		// Each URL is cut down to its last path segment; for example, ".../a/getComLoginAwardTime"
		// becomes "/getComLoginAwardTime".
		return requested.stream().filter(url -> url.contains("/getComLoginAward")).map(url -> url.replaceFirst(".*/", "/")).toList();
	}

	boolean score(String text) {
		// contentEquals compares the label's character sequence with the expected text.
		return text.contentEquals(((Label) field(hall, "labScore")).getText());
	}

	void redeem(String code) {
		fill("兑换码", code);
		click(actor("ddz_btndh1"));
	}

	/** 像手指一样点舞台上的 (x, y) */
	static void tap(Stage stage, float x, float y) {
		HeadlessGdx.run(() -> {
			// The topmost actor at (x, y) receives both events, as a finger tap would.
			Actor target = stage.hit(x, y, true);
			for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(stage);
				event.setStageX(x);
				event.setStageY(y);
				target.fire(event);
			}
		});
	}

	/** 私有字段(也在父类里找) */
	static <T> T field(Object owner, String name) {
		return GameHarness.field(owner, name);
	}

	/** 转给真的 Gdx.net (failing 的地址除外), 一边记下 requested、answered、pendingModify、pwdSentEarly */
	Net watchingNet() {
		// Every Net method except sendHttpRequest falls through to the real Net.
		Net net = mock(Net.class, AdditionalAnswers.delegatesTo(realNet));
		doAnswer(call -> {
			Net.HttpRequest request = call.getArgument(0);
			Net.HttpResponseListener listener = call.getArgument(1);
			String url = request.getUrl();
			requested.add(url);
			boolean modify = url.contains("/modify");
			// modifyPwd also contains /modify, but pendingModify is checked before it counts
			// itself, so it never flags its own request.
			pwdSentEarly |= url.contains("/modifyPwd") && pendingModify.get() > 0;
			if (modify) {
				pendingModify.incrementAndGet();
			}
			Net.HttpResponseListener watching = new Net.HttpResponseListener() {
				public void handleHttpResponse(Net.HttpResponse response) {
					answer(() -> listener.handleHttpResponse(response));
				}

				public void failed(Throwable t) {
					answer(() -> listener.failed(t));
				}

				public void cancelled() {
					answer(() -> listener.cancelled());
				}

				void answer(Runnable callBack) {
					// The pending count drops before the game's callback runs, and the URL is
					// added to answered only after the callback returns, so a listed URL has been
					// fully handled.
					if (modify) {
						pendingModify.decrementAndGet();
					}
					callBack.run();
					answered.add(url);
				}
			};
			// A failure is delivered later on a new thread rather than inside sendHttpRequest.
			if (failing.stream().anyMatch(url::endsWith)) {
				new Thread(() -> watching.failed(new IOException("offline"))).start();
			} else {
				realNet.sendHttpRequest(request, watching);
			}
			return null;
		}).when(net).sendHttpRequest(any(), any());
		return net;
	}
}
