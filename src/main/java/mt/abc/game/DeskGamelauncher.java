/*
 * Desktop entry point that fills Constant's static platform-service slots with desktop
 * implementations, then opens the game in a fixed-size LWJGL window.
 */
package mt.abc.game;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import in.dalvino.ddz.MtGdxGame;

import mt.abc.game.config.Constant;
import mt.abc.game.platform.DesktopGotyeService;
import mt.abc.game.platform.DesktopKTplayService;
import mt.abc.game.platform.DesktopPlatformCommon;
import mt.abc.game.platform.DesktopPlatformPayLogin;
import mt.abc.game.platform.DesktopPlatformUtils;
import mt.abc.game.platform.DesktopUserAnalytics;

public class DeskGamelauncher {
	private static final boolean isBig = false;

	public static void main(String[] args) {

		// These assignments come before the application is created, so the game finds every
		// service already set when it starts.
		Constant.platformCommon = new DesktopPlatformCommon();//各平台通用接口
		Constant.platformPayLogin = new DesktopPlatformPayLogin();//支付和登陆
		Constant.platformUtils = new DesktopPlatformUtils();//互动中心
		Constant.userAnalytics = new DesktopUserAnalytics();
		Constant.ktPlayService = new DesktopKTplayService();
		Constant.gotyeService = new DesktopGotyeService();

		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		// isBig doubles both sides, turning 914×514 into 1828×1028, and the window cannot be
		// resized either way.
		cfg.width = isBig ? 914 * 2 : 914;
		cfg.height = isBig ? 514 * 2 : 514;
		cfg.fullscreen = false;
		cfg.resizable = false;
		new LwjglApplication(new MtGdxGame(), cfg);
	}

}
