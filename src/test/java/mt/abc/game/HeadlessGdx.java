package mt.abc.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.mockito.Mockito;

/**
 * 测试用的 libGDX: 每个 JVM 一个 HeadlessApplication, Gdx.gl = Gdx.gl20 = GL20 的 Mockito mock
 * (写 1 到 IntBuffer 参数, int 返回 1, boolean 返回 true), 所以着色器"编译"成功, 纹理、SpriteBatch、Stage 都能创建.
 * 它的渲染线程像桌面版一样每秒 60 帧: 先跑 postRunnable 的任务, 再渲染 frame (有游戏时), 帧间隔按真实时间算.
 * 渲染线程上抛出的异常不会让线程停下: 记下第一个, 停止渲染, 由测试线程下一次 run 或 check 抛出.
 * Preferences 存在 ~/.prefs-test/ (不碰游戏自己的 ~/.prefs/), 测试自己清空用到的.
 */
public final class HeadlessGdx {

	/** 等待只为让卡死的运行结束时用的上限, 不是给哪一步的时限 */
	public static final long HUNG_MS = 5 * 60 * 1000;
	/** 每帧渲染的内容 (GameHarness 的游戏), 没有时为 null */
	public static volatile Runnable frame;
	private static volatile Throwable failure;
	/** HeadlessApplication 的渲染线程 */
	static volatile Thread renderThread;
	private static boolean started;

	private HeadlessGdx() {
	}

	/** 启动(只启动一次)并装上 GL mock; 之后 Gdx.app、Gdx.files、Gdx.gl 都可用 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".prefs-test/";
		new HeadlessApplication(new ApplicationAdapter() {
			@Override
			public void create() {
				renderThread = Thread.currentThread();
			}

			@Override
			public void render() {
				Runnable f = frame;
				if (f != null) {
					guard(f).run();
				}
			}
		}, config) {
			@Override
			public void postRunnable(Runnable runnable) {
				super.postRunnable(guard(runnable));
			}
		};
		// stubOnly: 不记下每次调用, 渲染得再久内存也不涨
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class, Mockito.withSettings().stubOnly().defaultAnswer(invocation -> {
			for (Object arg : invocation.getArguments()) {
				if (arg instanceof IntBuffer && ((IntBuffer) arg).hasRemaining()) {
					IntBuffer buffer = (IntBuffer) arg;
					buffer.put(buffer.position(), 1);
				}
			}
			Class<?> type = invocation.getMethod().getReturnType();
			if (type == int.class) {
				return 1;
			}
			if (type == boolean.class) {
				return true;
			}
			return type == String.class ? "" : Mockito.RETURNS_DEFAULTS.answer(invocation);
		}));
		started = true;
	}

	/** 在渲染线程上运行 runnable 并等它结束; 它抛出的异常在这里重新抛出, 渲染线程上先前记下的异常也是 */
	public static void run(Runnable runnable) {
		start();
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		Gdx.app.postRunnable(() -> {
			try {
				runnable.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(HUNG_MS, TimeUnit.MILLISECONDS)) {
				throw new AssertionError("render thread hung: " + Arrays.toString(renderThread.getStackTrace()));
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		check();
		if (thrown[0] instanceof RuntimeException) {
			throw (RuntimeException) thrown[0];
		}
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
	}

	/** 渲染线程上记下过异常就抛出(只抛一次) */
	public static void check() {
		Throwable t = failure;
		if (t != null) {
			failure = null;
			throw new AssertionError("on the render thread: " + t, t);
		}
	}

	private static Runnable guard(Runnable runnable) {
		return () -> {
			try {
				runnable.run();
			} catch (Throwable t) {
				t.printStackTrace();
				// 游戏在跑时记下, 停止渲染, 等测试线程取走
				if (frame != null) {
					frame = null;
					failure = t;
				}
			}
		};
	}
}
