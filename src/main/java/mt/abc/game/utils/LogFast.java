/*
 * Wraps the libGDX logger behind the global isDebugLog switch and, in some overloads, a per-call
 * flag. Each message gets a leading tab and a trailing newline, and the e variants forward to info
 * unchanged.
 */
package mt.abc.game.utils;

import com.badlogic.gdx.Gdx;

public class LogFast {
	private static final String TAG = "测试 log 信息";
	public static boolean isDebugLog = true;
	// 打印的堆栈的数量
	public static int sMaxStackMsg = Integer.MAX_VALUE;

	public static void info(String Tag, Object msg) {
		if (isDebugLog) {
			Gdx.app.log(Tag, "\t" + msg + "\n");
		}
	}

	public static void info(String msg) {
		if (isDebugLog) {
			info(TAG, msg);
		}
	}

	public static void info(String Tag, Object msg, boolean isDebug) {
		if (isDebugLog && isDebug) {
			Gdx.app.log(Tag, "\t" + msg + "\n");
		}
	}

	public static void info(String msg, boolean isDebug) {
		if (isDebugLog && isDebug) {
			info(TAG, msg);
		}
	}

	public static void e(String Tag, String msg, boolean isDebug) {
		info(Tag, msg, isDebug);
	}

	public static void e(String msg, boolean isDebug) {
		info(msg, isDebug);
	}

	public static void e(String Tag, String msg) {
		info(Tag, msg);
	}

	public static void e(String msg) {
		info(msg);
	}

	public static String getCaller(int stackIndex) {
		// Caps the maximum so that adding 2 below cannot overflow to a negative number.
		if (stackIndex == Integer.MAX_VALUE) {
			stackIndex = 100000;
		}
		stackIndex += 2;
		String result = "\n★Call Log★：\n";
		StackTraceElement[] stack = new Throwable().getStackTrace();
		stackIndex = stackIndex < stack.length ? stackIndex : stack.length - 1;
		// Frame 0 is getCaller and frame 1 is its caller, so the listing starts at frame 2. For
		// example, getCaller(3) lists frames 2 to 5, clamped to the last frame.
		for (int i = 2; i <= stackIndex; i++) {
			StackTraceElement s = stack[i];
			result += "▉" + s.getClassName() + "\t\t▉";
			result += s.getMethodName() + "\t\t▉";
			result += s.getLineNumber() + "\n";
		}
		return result;
	}

}
