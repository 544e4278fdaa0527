package mt.abc.game.platform;

import com.badlogic.gdx.Gdx;

import mt.abc.game.platform.imp.IPlatformCommon;

public class DesktopPlatformCommon implements IPlatformCommon {

	@Override
	public void umengEvent(String eventId) {		
		
	}

	@Override
	public void exitApp() {
		// System.exit ends the JVM with status 1 and does not return, so Gdx.app.exit is never
		// reached.
		System.exit(1);
		Gdx.app.exit();
	}

	@Override
	public void toast(String msg) {
		
	}

	@Override
	public void showProgress(String msg) {
		
	}

	@Override
	public void hideProgress() {
		
	}

	@Override
	public void showWebMoreGame() {
		
	}

	@Override
	public void hideWebMoreGame() {
		
	}

	@Override
	public void selectImage() {
		
	}

	@Override
	public String getAppVersion() {
		return "v4.0.60-161219.1718";
	}

	/**
	 * A new value on each call, so the id is not stable across calls or runs.
	 */
	@Override
	public String getDeviceId() {
		// 当前时间作为deviceId
		return System.currentTimeMillis() + "";
	}

	@Override
	public String getPhoneType() {
		return "电脑用户";
	}
	
}
