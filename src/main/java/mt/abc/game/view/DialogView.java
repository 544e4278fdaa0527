/*
 * Shows modal dialogs of three kinds: lost connection, not enough funds, and quit. The first
 * dialog built loads the shared font, style, atlas and background. Each constructor then builds
 * the message for its type, lays out the common background, title and buttons, and hides the
 * dialog until show is called. One click listener, shared by both buttons, uses the type to decide
 * whether to exit the app, close the dialog, or close it and open the shop.
 */
package mt.abc.game.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

import mt.abc.game.config.Constant;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.adapter.SoundEffectClickListener;
import mt.abc.game.utils.graphic.GraphicsUtils;

public class DialogView extends BaseView {
	private ImageButton btnYes;
	private ImageButton btnNo;
	/**
	 * Set at construction; it picks the message, the button layout and what the Yes button does.
	 */
	private DialogType type;

	/**
	 * Static and shared by all dialogs; the first constructor call loads all four because btmFont
	 * is still null.
	 */
	private static BitmapFont btmFont;
	private static LabelStyle labelStyle;
	private static TextureAtlas textureAtlas;
	private static Texture ttureBg;

	public DialogView(DialogType type) {
		super(null, null);
		this.type = type;
		if (btmFont == null) {
			btmFont = TextUtils.getFreeTypeBitmapFont(35, "您与服务器已断开!请重新进入游戏!您的金币或报名券不足是否充值！？您确定要退出游戏吗？");
			btmFont.setColor(new Color(0x4d4d4dff));
			labelStyle = new LabelStyle(btmFont, btmFont.getColor());
			textureAtlas = new TextureAtlas("data/common/common.atlas");
			ttureBg = GraphicsUtils.textureOptimize("data/common/bg.png");
		}
		switch (type) {
		case NoNet:
			Label labNoNetMsg = new Label("您与服务器已断开！\n请重新进入游戏！", labelStyle);
			createCommon(labNoNetMsg);

			break;
		case NoEnoughMoneyPay:
			// 金币不足！
			// 是否充值
			Label labMsg = new Label("您的金币或报名券不足！\n是否充值？", labelStyle);
			createCommon(labMsg);
			break;

		case Quit:
			Label labQuitMsg = new Label("您确定要退出游戏吗？", labelStyle);
			createCommon(labQuitMsg);
			break;
		}
		// The dialog is built hidden, so a caller must call show to display it.
		hide();
	}

	private void createCommon(Label label) {
		Image imgBg = new Image(ttureBg);
		imgBg.setHeight(500);
		// Centres the background on the point (640, 360); with its height forced to 500, its y is
		// 110.
		imgBg.setPosition(640 - imgBg.getWidth() / 2, 360 - imgBg.getHeight() / 2);
		addActorInContentLayer(imgBg);

		Image imgTitle = new Image(textureAtlas.findRegion("titleSm"));
		imgTitle.setPosition(640 - imgTitle.getWidth() / 2, 505);
		addActorInContentLayer(imgTitle);

		btnYes = createImageButton(textureAtlas, "ddz_btnqd1", "ddz_btnqd2");
		btnYes.addListener(listener);

		btnNo = createImageButton(textureAtlas, "ddz_btnqx1", "ddz_btnqx2");
		btnNo.addListener(listener);

		// Places the two buttons 40 apart around x 640; for example, a Yes button 200 wide goes to
		// x 420 and the No button to x 660. NoNet adds only a centred Yes button, so btnNo is
		// built but never added.
		if (type == DialogType.NoEnoughMoneyPay || type == DialogType.Quit) {
			btnYes.setPosition(640 - btnYes.getWidth() - 20, 160);
			btnNo.setPosition(660, 160);
			addActorInContentLayer(btnYes);
			addActorInContentLayer(btnNo);
		} else {
			btnYes.setPosition(640 - btnYes.getWidth() / 2, 160);
			addActorInContentLayer(btnYes);
		}

		label.setAlignment(Align.center);
		// The label is centred on the same point as the background.
		label.setPosition(640 - label.getWidth() / 2, 360 - label.getHeight() / 2);
		addActorInContentLayer(label);
	}

	@Override
	public boolean isDrawShade() {
		return true;
	}

	@Override
	public boolean show() {
		boolean show = super.show();
		// The open animation is added after the base show, and the base result is returned
		// unchanged.
		addOpenAction(AnimOpenType.SwingOut);
		return show;
	}

	private void close() {
		this.hide();
		this.getView().remove();
	}

	@Override
	public boolean isNeedDisposeTextureAtlas() {
		return false;
	}

	/**
	 * Field initializers run after super(null, null) and before the constructor body, so this
	 * listener already exists when createCommon attaches it.
	 */
	private SoundEffectClickListener listener = new SoundEffectClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			Actor listenerActor = event.getListenerActor();
			if (listenerActor == btnNo) {
				close();
			} else if (listenerActor == btnYes) {
				if (type == DialogType.NoNet || type == DialogType.Quit) {
					// NoNet and Quit tear down the game, request garbage collection, ask the
					// platform and libGDX to exit, and finally end the JVM with status 1.
					Constant.gdxGame.dispose();
					System.gc();
					Constant.platformCommon.exitApp();
					Gdx.app.exit();
					System.exit(1);
				} else if (type == DialogType.NoEnoughMoneyPay) {
					// The dialog is closed before the shop command is emitted.
					close();
					SocketIOMgr.emitCmdInClientAndExecuteByCmdId(Cmd.ClientOpenShop);
				}
			}
		}
	};

	public enum DialogType {
		NoNet, NoEnoughMoneyPay, Quit;
	}
}
