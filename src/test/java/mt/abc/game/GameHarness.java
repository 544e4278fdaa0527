package mt.abc.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import in.dalvino.ddz.MtGdxGame;
import in.dalvino.ddz.view.HallView;
import in.dalvino.ddz.view.LoadingView;
import in.dalvino.ddz.view.LoginView;
import io.socket.SocketIO;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import mt.abc.game.config.ConfigSaveTest;
import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.platform.DesktopGotyeService;
import mt.abc.game.platform.DesktopKTplayService;
import mt.abc.game.platform.DesktopPlatformCommon;
import mt.abc.game.platform.DesktopPlatformPayLogin;
import mt.abc.game.platform.DesktopPlatformUtils;
import mt.abc.game.platform.DesktopUserAnalytics;
import standin.StandInServer;

/**
 * 任务测试用: 本 JVM 里的替身服务器(空闲端口, ddz.server 指向它)加上游戏自己的 MtGdxGame, 跑在 HeadlessGdx 上.
 * 游戏像桌面版一样在渲染线程上每秒渲染 60 帧, 帧间隔是真实时间, 所以游戏的计时和替身的时钟一致; 测试线程等条件成立.
 * 同一时间一个游戏: 测试类用 @ExtendWith(GameHarness.class), 各测试先 toLogin() 回到登录界面, 测试类结束时 release();
 * 有测试失败过, 下一个测试换一个新启动的游戏. 点击和打字像用户一样经过舞台.
 */
public final class GameHarness implements AfterEachCallback, AfterAllCallback {

	/** 启动以来依次显示过的界面: "LoadingView" 或当前界面的类名 */
	public static final List<String> screens = Collections.synchronizedList(new ArrayList<>());
	/** 本 JVM 的替身服务器地址 */
	public static String server;
	/**
	 * The running game; it is null before start and after release, which both test it to decide
	 * whether to launch or tear down.
	 */
	private static MtGdxGame game;
	private static int users;
	/** 本测试类里有测试失败过: 游戏可能停在半路(加载到一半、渲染出错、锁着命令队列) */
	public static boolean broken;

	/** 测试失败或渲染线程出过错时, 下一个测试换一个新启动的游戏 */
	@Override
	public void afterEach(ExtensionContext context) {
		// |= keeps broken set once any test has failed, until release clears it.
		broken |= context.getExecutionException().isPresent();
		try {
			// check rethrows a render-thread error recorded since the last run; it is caught here
			// only to set broken before the error is passed on.
			HeadlessGdx.check();
		} catch (AssertionError e) {
			broken = true;
			throw e;
		}
	}

	@Override
	public void afterAll(ExtensionContext context) {
		release();
	}

	/**
	 * 没有游戏(或上一个测试失败了)时: 启动替身(每个 JVM 一次)和游戏(像 DeskGamelauncher 一样装上桌面平台服务, 保存的配置先清空),
	 * 等到登录界面; 有游戏时: 连接断了就重连
	 */
	public static synchronized void start() {
		if (broken) {
			release();
		}
		// Reuse path: after standInProcess was stopped the socket may be down, so the game
		// reconnects to this JVM's server before returning.
		if (game != null) {
			if (!socket().isConnected()) {
				connectTo(server);
			}
			return;
		}
		// Saved config is cleared before the new game is created, so it reads nothing an earlier
		// game saved.
		ConfigSaveTest.clearSaved();
		if (server == null) {
			try {
				int port = freePort();
				StandInServer.main(new String[] { String.valueOf(port) });
				server = "http://127.0.0.1:" + port;
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		// Set before the game exists, because the game finds its server through this property.
		System.setProperty("ddz.server", server);
		Constant.platformCommon = new DesktopPlatformCommon();
		Constant.platformPayLogin = new DesktopPlatformPayLogin();
		Constant.platformUtils = new DesktopPlatformUtils();
		Constant.userAnalytics = new DesktopUserAnalytics();
		Constant.ktPlayService = new DesktopKTplayService();
		Constant.gotyeService = new DesktopGotyeService();
		MtGdxGame g = game = new MtGdxGame();
		// create and resize run on the render thread; 1280x720 sizes the stage before the first
		// frame.
		HeadlessGdx.run(() -> {
			g.create();
			g.resize(1280, 720);
			note();
		});
		// From here on each render-thread frame renders the game and records its screen; release
		// sets frame back to null.
		HeadlessGdx.frame = () -> {
			g.render();
			note();
		};
		pumpUntil("login screen", () -> view() instanceof LoginView);
	}

	/**
	 * 测试类结束时(或失败后)调用: 本 JVM 回到没有游戏在跑的样子, 好让别的测试 mock SocketIO 或自己启动游戏:
	 * 停止渲染, 注销这个游戏的界面(共用的 ASSET_MANAGER 不 dispose), 断开连接, 解锁并清空命令队列和执行者,
	 * 下一个界面加载时重新连接; 之后 start() 启动新的游戏
	 */
	public static synchronized void release() {
		// broken is cleared first, so even when there is no game, the next start does not release
		// again.
		broken = false;
		if (game == null) {
			return;
		}
		// Frames stop before teardown so that no render runs against a disposed view.
		HeadlessGdx.frame = null;
		try {
			// Wrapped so that an exception from dispose does not stop the rest of the teardown.
			HeadlessGdx.run(() -> {
				if (view() != null) {
					((BaseView) view()).dispose();
				}
			});
		} catch (Throwable t) {
			// 失败的测试已经报告过, 这里只清场
			t.printStackTrace();
		}
		SocketIOMgr.disConnect();
		HeadlessGdx.run(() -> {
			ViewMgr.stage.clear();
			SocketIOMgr.unlock();
			// The queue and the executor map are private static fields, reached through
			// field(Class, name).
			GameHarness.<List<?>> field(SocketIOMgr.class, "actionList").clear();
			GameHarness.<Map<?, ?>> field(SocketIOMgr.class, "actionExecuterMap").clear();
		});
		// Restored so that the next game's loading screen runs its first-launch path again.
		LoadingView.isFirstLaunch = true;
		game = null;
		screens.clear();
	}

	/** 等到 done 成立: 每帧在渲染线程上判断一次; 渲染线程出错就失败, 卡死的运行在 HeadlessGdx.HUNG_MS 后结束 */
	public static void pumpUntil(String what, BooleanSupplier done) {
		// The deadline is fixed once. Each pass calls get, which blocks until the render thread
		// runs its next queued task, so done is checked about once per frame.
		long end = System.currentTimeMillis() + HeadlessGdx.HUNG_MS;
		while (!get(done::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("still waiting for " + what + "; screens " + screens);
			}
		}
	}

	/** 在渲染线程上取值 */
	public static <T> T get(Supplier<T> supplier) {
		// A caller already on the render thread is served directly; posting there and waiting
		// would block that thread on itself until HUNG_MS.
		if (Thread.currentThread() == HeadlessGdx.renderThread) {
			return supplier.get();
		}
		// The list carries the value out of the lambda. run waits for the task and rethrows
		// anything the supplier threw, so get(0) is reached only after a value was added.
		List<T> result = new ArrayList<>();
		HeadlessGdx.run(() -> result.add(supplier.get()));
		return result.get(0);
	}

	/** 像退出登录那样显示登录界面(本地命令 787), 等它出来 */
	public static void toLogin() {
		start();
		HeadlessGdx.run(() -> SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientLogin, 1));
		pumpUntil("login screen", () -> view() instanceof LoginView);
	}

	/** 一个没用过的账号名 */
	public static synchronized String newName() {
		// Pre-increment, so the first name is tester1.
		return "tester" + (++users);
	}

	/** 在登录界面注册 name, 等到大厅 */
	public static void register(String name, String pwd) {
		// The register image is clicked twice: once before the three fields are filled and once
		// after.
		click(actor("img_zhuce1"));
		fill("输入用户", name);
		fill("输入密码", pwd);
		fill("确认密码", pwd);
		click(actor("img_zhuce1"));
		pumpUntil("hall", () -> view() instanceof HallView);
	}

	/** 在登录界面填好账号密码, 点登录 */
	public static void login(String name, String pwd) {
		fill("输入用户", name);
		fill("输入密码", pwd);
		click(actor("img_dengl1"));
	}

	/** 当前界面(MtGdxScreen.curView), 加载中为 null */
	public static Object view() {
		// curView is private to the game's screen, so it is read by reflection; this throws if
		// start has not set game.
		return field(game.getScreen(), "curView");
	}

	/** 另起一个替身服务器进程, 游戏改连到它; 测试停掉它后调 connectTo(server) 连回来 */
	public static Process standInProcess() throws IOException {
		int port = freePort();
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "standin.StandInServer", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls every 100 ms until the port accepts a TCP connection; if the child exits first,
		// the last connect error is thrown.
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (!process.isAlive()) {
					throw e;
				}
				LockSupport.parkNanos(100_000_000);
			}
		}
		connectTo("http://127.0.0.1:" + port);
		return process;
	}

	/** 用游戏自己的断开、连接把 socket 改连到 url, 等到连上 */
	public static void connectTo(String url) {
		// The property is set first, so that connectServer, run after the disconnect, uses url.
		System.setProperty("ddz.server", url);
		HeadlessGdx.run(() -> {
			SocketIOMgr.disConnect();
			SocketIOMgr.connectServer();
		});
		pumpUntil("connection to " + url, () -> socket().isConnected());
	}

	/** 第一个看得见的、画着图集区域 region 的 Image/ImageButton/CheckBox */
	public static Actor actor(String region) {
		// region(a) is null for actors other than Image, ImageButton and CheckBox, and
		// region.equals(null) is false, so such actors never match.
		return find(Actor.class, a -> region.equals(region(a)));
	}

	/** 看得见的、提示文字为 hint 的输入框 */
	public static TextField field(String hint) {
		return find(TextField.class, f -> hint.equals(f.getMessageText()));
	}

	/** 看得见的、文字为 text 的 Label */
	public static Label label(String text) {
		// contentEquals is used because getText returns a CharSequence, not a String.
		return find(Label.class, l -> text.contentEquals(l.getText()));
	}

	/** 舞台上第一个看得见的 type 且符合 test 的 actor, 没有为 null */
	public static <T extends Actor> T find(Class<T> type, Predicate<T> test) {
		List<T> all = findAll(type, test, true);
		// collect walks depth-first in child order from the stage root, so "first" means earliest
		// in that order.
		return all.isEmpty() ? null : all.get(0);
	}

	/** 舞台上所有 type 且符合 test 的 actor(visibleOnly: 只要自己和上层都看得见的) */
	public static <T extends Actor> List<T> findAll(Class<T> type, Predicate<T> test, boolean visibleOnly) {
		return get(() -> {
			List<T> found = new ArrayList<>();
			collect(ViewMgr.stage.getRoot(), type, test, visibleOnly, found);
			return found;
		});
	}

	/** 先画一帧(排好版), 再像手指一样点 actor 的中心: 按下、抬起都交给该点最上面的 actor */
	public static void click(Actor actor) {
		// A null actor (nothing was found) fails with the screen history instead of a
		// NullPointerException inside run.
		if (actor == null) {
			throw new AssertionError("nothing to click; screens " + screens);
		}
		HeadlessGdx.run(() -> {
			game.render();
			note();
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			// hit with touchable=true returns the topmost touchable actor at the point, which can
			// differ from actor if something covers it, just as a real touch would.
			Actor target = ViewMgr.stage.hit(p.x, p.y, true);
			// touchDown followed by touchUp at the same point reaches ClickListeners on the target
			// and, by bubbling, on its ancestors.
			for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
				InputEvent event = new InputEvent();
				event.setType(type);
				event.setStage(ViewMgr.stage);
				event.setStageX(p.x);
				event.setStageY(p.y);
				(target != null ? target : ViewMgr.stage.getRoot()).fire(event);
			}
			// Releases any touch focus that the synthetic touchDown registered, so it cannot leak
			// into the next click.
			ViewMgr.stage.cancelTouchFocus();
		});
	}

	/** 点提示文字为 hint 的输入框, 删掉原有文字, 再逐字键入 text */
	public static void fill(String hint, String text) {
		TextField field = field(hint);
		click(field);
		HeadlessGdx.run(() -> {
			// One backspace per existing character empties the field; keyTyped goes to the
			// keyboard focus, which the preceding click gives to the TextField.
			for (int i = field.getText().length(); i > 0; i--) {
				ViewMgr.stage.keyTyped('\b');
			}
			for (char c : text.toCharArray()) {
				ViewMgr.stage.keyTyped(c);
			}
		});
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, Predicate<T> test, boolean visibleOnly,
			List<T> found) {
		// An invisible actor skips its whole subtree, so every ancestor must be visible too.
		if (visibleOnly && !actor.isVisible()) {
			return;
		}
		if (type.isInstance(actor) && test.test(type.cast(actor))) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, test, visibleOnly, found);
			}
		}
	}

	private static String region(Actor actor) {
		// For an ImageButton its up image, and for a CheckBox its unchecked box, stands for the
		// actor's region.
		Drawable d = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp
				: actor instanceof CheckBox ? ((CheckBox) actor).getStyle().checkboxOff
				: actor instanceof Image ? ((Image) actor).getDrawable() : null;
		// Only drawables backed by an atlas region carry a name; every other drawable gives null.
		if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion) {
			return ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name;
		}
		return null;
	}

	private static void note() {
		// A non-null loadingView wins, so a whole load is recorded as one LoadingView entry.
		Object loading = field(game.getScreen(), "loadingView");
		Object view = view();
		String screen = loading != null ? "LoadingView" : view == null ? "none" : view.getClass().getSimpleName();
		// A screen is appended only when it differs from the last entry, so the list records
		// changes rather than every frame.
		if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
			screens.add(screen);
		}
	}

	private static SocketIO socket() {
		return (SocketIO) field(SocketIOMgr.class, "socketIo");
	}

	/** 反射读字段, 也找父类里的; owner 为 Class 时读静态字段 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// A Class owner means a static field, read with a null instance.
		boolean isStatic = owner instanceof Class;
		// Walks up the superclasses because getDeclaredField sees only fields declared by that
		// exact class.
		for (Class<?> type = isStatic ? (Class<?>) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(isStatic ? null : owner);
			} catch (NoSuchFieldException e) {
				// 父类里找
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	private static int freePort() throws IOException {
		// Port 0 asks the OS for any free port; the socket is closed on return so the port can be
		// bound again.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
