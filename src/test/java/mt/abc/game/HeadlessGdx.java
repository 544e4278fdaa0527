package mt.abc.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.mockito.Mockito;

/**
 * 测试用的 libGDX: 每个 JVM 一个 HeadlessApplication, Gdx.gl = Gdx.gl20 = GL20 的 Mockito mock
 * (写 1 到 IntBuffer 参数, int 返回 1, boolean 返回 true), 所以着色器"编译"成功, 纹理、SpriteBatch、Stage 都能创建.
 * Preferences 存在 ~/.prefs-test/ (不碰游戏自己的 ~/.prefs/), 测试自己清空用到的.
 */
public final class HeadlessGdx {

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
		}, config);
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class, invocation -> {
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
		});
		started = true;
	}

	/** 在渲染线程上运行 runnable 并等它结束; 它抛出的异常在这里重新抛出 */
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
			if (!done.await(10, TimeUnit.SECONDS)) {
				throw new AssertionError("render thread did not run the task within 10 s");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] instanceof RuntimeException) {
			throw (RuntimeException) thrown[0];
		}
		if (thrown[0] instanceof Error) {
			throw (Error) thrown[0];
		}
	}
}
