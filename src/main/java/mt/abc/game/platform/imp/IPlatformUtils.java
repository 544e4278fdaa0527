/*
 * Declares platform hooks for screen brightness and external storage, and the callback through
 * which PlatformTools delivers image bytes.
 */
package mt.abc.game.platform.imp;

/**
 * 调用JAVA的平台工具
 */
public interface IPlatformUtils {
	abstract public void changeAppBrightness(final float level);
	public boolean isSDcardExist();
	public String getExternalStorageDirectory();
	
	public interface IByteDataCallBack {
		public void readyBytes(byte[] byteData, int byteCount);
	}
}
