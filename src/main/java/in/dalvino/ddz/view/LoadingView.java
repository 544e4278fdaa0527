/*
 * Shows a loading screen while a shared static AssetManager loads the asset group picked by cmdId,
 * then hands control to that command. The constructor locks the socket manager, unloads the login,
 * hall and room groups, queues the wanted group, and builds the labels. MyGroup.draw runs every
 * frame: it refreshes the progress text and advances loading. When loading ends it copies the
 * loaded assets into their holders once. Once loading is done and the socket is connected, it
 * unlocks the socket manager and emits cmdId a single time. Static flags outlive each instance, so
 * the first-launch and per-set sound work is done once per process.
 */
package in.dalvino.ddz.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.ddz.view.widget.CommonView;

import java.util.Arrays;
import java.util.Set;

import mt.abc.game.ViewMgr;
import mt.abc.game.assets.AssetsUtils;
import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.assets.loadtype.AssetsHall;
import mt.abc.game.assets.loadtype.AssetsLogin;
import mt.abc.game.assets.loadtype.AssetsRoom;
import mt.abc.game.assets.loadtype.AssetsSound;
import mt.abc.game.config.Constant;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;

/**
 * 缓冲界面（异步资源加载）
 */
public class LoadingView extends CommonView implements Disposable {
	/**
	 * Shared by every LoadingView, so assets stay loaded between screens; only the three page
	 * groups are unloaded when a new view is built.
	 */
	public static final AssetManager ASSET_MANAGER = new AssetManager();
	/**
	 * Stays true until the first view finishes loading; it gates loading AssetsCommon, connecting
	 * the server and starting background music, so each of these happens once.
	 */
	public static boolean isFirstLaunch = true;
	/**
	 * Each sound flag is cleared after its set is moved into AssetsSound.mapSounds, so a set is
	 * queued and initialized only by the first view for its cmdId.
	 */
	public static boolean isFirstInitSoundCommon = true;
	public static boolean isFirstInitSoundMan = true;
	public static boolean isFirstInitSoundWoman = true;
	/**
	 * Static, so LoginView can change it before the next view is built; dispose puts the default
	 * back.
	 */
	public static String strLoadingMsg = "加载中";

	public Group rootGroup;
	private Label labHintMsg;
	private Label labVersion;/*版本号*/
	private int cmdId;
	private boolean isLoaded = false;

	private static String hintWarn = "抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。";
	/**
	 * Built once and cached across instances, because its glyph set depends only on hintWarn;
	 * dispose does not release it.
	 */
	private static BitmapFont bitmapFont;

	public LoadingView(int cmdId) {
		// The lock is released in MyGroup.draw only after assets are loaded and the socket is
		// connected.
		SocketIOMgr.lock();
		this.cmdId = cmdId;
		rootGroup = new MyGroup();
		rootGroup.addActor(addDefView(false));
		loadAssets();

		// <1> 提示消息
		if (bitmapFont == null) {
			FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
			p.size = 18;
			p.characters = TextUtils.getCleanString(hintWarn);
			p.magFilter = Texture.TextureFilter.Linear;
			p.minFilter = Texture.TextureFilter.Linear;
			bitmapFont = TextUtils.getFreeTypeBitmapFont(p);
		}
		Label labelWarn = new Label(hintWarn, new Label.LabelStyle(bitmapFont, Color.WHITE));
		// Centres the label on x = 640, 5 pixels above the bottom.
		labelWarn.setPosition(640 - labelWarn.getWidth() / 2, 5);
		rootGroup.addActor(labelWarn);

		// <2> 加载提示语
		FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
		p.size = 35;
		// Glyphs cover the message plus the digits, dots and "(%)" used by both progress formats,
		// so a new font is generated for each view.
		p.characters = TextUtils.getCleanString(strLoadingMsg + " 0123456789().%");
		p.borderColor = Color.BLACK;
		p.borderWidth = 3.0f;
		BitmapFont font = TextUtils.getFreeTypeBitmapFont(p);
		labHintMsg = new Label(strLoadingMsg + "(0%)", uiLabelStyle(font, Color.WHITE));
		labHintMsg.setAlignment(Align.center);
		labHintMsg.setSize(Constant.Width, 150);

		// <3> 版本号
		String appVersion = Constant.platformCommon.getAppVersion();
		labVersion = new Label(appVersion, uiLabelStyle(30, appVersion, 127, 125, 130, 1.0f));
		labVersion.setAlignment(Align.center);
		labVersion.setPosition(20, 35);

		rootGroup.addActor(labVersion);
		rootGroup.addActor(labHintMsg);
	}

	/**
	 * Guards the emit below, since draw runs every frame.
	 */
	boolean isSendCmd = false;
	/**
	 * Starts at 1 so the hall's first frame already passes the 0.3 s threshold and shows dots at
	 * once.
	 */
	public float processTime = 1;
	public int curPointCount = 1;

	private class MyGroup extends Group {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// The hall shows cycling dots instead of a percentage: every 0.3 s the count goes 1,
			// 2, 3, 4, 5, then back to 1.
			if (cmdId == Cmd.ClientHall) {
				processTime += Gdx.graphics.getDeltaTime();
				if (processTime >= 0.3f) {
					processTime = 0;
					labHintMsg.setText(strLoadingMsg + repeatCharPoint(curPointCount));
					if (curPointCount > 4) {
						curPointCount = 1;
					} else {
						curPointCount++;
					}
				}
			} else {
				// getProgress is 0 to 1, so 0.456 is truncated to "(45%)".
				labHintMsg.setText(strLoadingMsg + "(" + (int) (ASSET_MANAGER.getProgress() * 100) + "%)");
			}

			// update loads a step at a time and keeps returning true after the queue empties, so
			// isLoaded stops the init code from running again.
			if (ASSET_MANAGER.update()) {
				if (!isLoaded) {
					isLoaded = true;
					if (cmdId == Cmd.ClientLogin) {
						if (isFirstInitSoundCommon) {
							initSound(AssetsSound.listSoundCommon);
							isFirstInitSoundCommon = false;
						}
						AssetsUtils.initAssetsFromAssetManager(AssetsLogin.class, ASSET_MANAGER);
					} else if (cmdId == Cmd.ClientHall) {
						if (isFirstInitSoundMan) {
							initSound(AssetsSound.listSoundMan);
							isFirstInitSoundMan = false;
						}
						AssetsUtils.initAssetsFromAssetManager(AssetsHall.class, ASSET_MANAGER);
					} else if (cmdId == Cmd.ClientRoom) {
						if (isFirstInitSoundWoman) {
							initSound(AssetsSound.listSoundWoman);
							isFirstInitSoundWoman = false;
						}
						AssetsUtils.initAssetsFromAssetManager(AssetsRoom.class, ASSET_MANAGER);
					}

					if (isFirstLaunch) {
						AssetsUtils.initAssetsFromAssetManager(AssetsCommon.class, ASSET_MANAGER);
						SocketIOMgr.connectServer();
						ViewMgr.showLoading();
						isFirstLaunch = false;
						AssetsSound.playBgm();
					}
				}
			}

			// Connection may come up frames after loading ends, so this check repeats every frame
			// until the command is sent.
			if (!isSendCmd && isLoaded && SocketIOMgr.isConnect()) {
				isSendCmd = true;
				SocketIOMgr.unlock();
				SocketIOMgr.emitCmdInClientAndExecuteByCmdId(cmdId);
			}
		}
	}

	private void loadAssets() {
		// Unloading all three page groups before queueing one leaves only the requested page group
		// resident.
		AssetsUtils.unloadAssets(AssetsRoom.class, ASSET_MANAGER);
		AssetsUtils.unloadAssets(AssetsLogin.class, ASSET_MANAGER);
		AssetsUtils.unloadAssets(AssetsHall.class, ASSET_MANAGER);
		if (isFirstLaunch) {
			AssetsUtils.loadToAssetManager(AssetsCommon.class, ASSET_MANAGER);
		}

		if (cmdId == Cmd.ClientLogin) {
			if (isFirstInitSoundCommon) {
				loadSound(AssetsSound.listSoundCommon);
			}
			AssetsUtils.loadToAssetManager(AssetsLogin.class, ASSET_MANAGER);
		} else if (cmdId == Cmd.ClientHall) {
			if (isFirstInitSoundMan) {
				loadSound(AssetsSound.listSoundMan);
			}
			AssetsUtils.loadToAssetManager(AssetsHall.class , ASSET_MANAGER);
		} else if (cmdId == Cmd.ClientRoom) {
			if (isFirstInitSoundWoman) {
				loadSound(AssetsSound.listSoundWoman);
			}
			AssetsUtils.loadToAssetManager(AssetsRoom.class, ASSET_MANAGER);
		}
	}

	private void loadSound(Set<String> sounds) {
		for (String str : sounds) {
			ASSET_MANAGER.load(str, Sound.class);
		}
	}

	/**
	 * AssetManager.get throws if an asset is not loaded, so this is called only after update
	 * reports completion.
	 */
	private void initSound(Set<String> sounds) {
		for (String str : sounds) {
			AssetsSound.mapSounds.put(str, ASSET_MANAGER.get(str, Sound.class));
		}
	}

	/**
	 * 生成指定数量的点
	 */
	public String repeatCharPoint(int count) {
		// Example: count 3 gives "...", count 0 gives an empty string, and a negative count throws
		// NegativeArraySizeException.
		char[] mss = new char[count];
		Arrays.fill(mss, '.');
		return String.valueOf(mss);
	}

	public Group getView() {
		return rootGroup;
	}

	@Override
	public void dispose() {
		// Restores the default text, so a later view shows "加载中" unless LoginView changes it
		// again.
		strLoadingMsg = "加载中";
		labHintMsg.getStyle().font.dispose();
		labVersion.getStyle().font.dispose();
		rootGroup.remove();
	}
}
