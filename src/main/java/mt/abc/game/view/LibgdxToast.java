/*
 * Builds a font from just the message's characters, sizes a nine-patch background around the label
 * and runs one action sequence that fades the view in, waits, fades it out and removes it.
 */
package mt.abc.game.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import mt.abc.game.assets.loadtype.AssetsCommon;
import mt.abc.game.godimp.BaseView;
import mt.abc.game.utils.TextUtils;

/**
 * 提示气泡: 屏幕下方居中显示一条消息, 显示2秒后淡出并自行移除, 不拦截点击
 */
public class LibgdxToast extends BaseView {
	/**
	 * 按消息的字符生成的字体. ViewMgr 同一时间只保留一个提示, 新提示生成字体前释放上一个的
	 */
	private static BitmapFont btmFont;

	public LibgdxToast() {
		super(AssetsCommon.atlas, null);
		getView().setTouchable(Touchable.disabled);
	}

	public void showMsg(String msg) {
		if (btmFont != null) {
			// The static font is replaced on every message, so only the latest one stays
			// allocated.
			btmFont.dispose();
		}
		btmFont = TextUtils.getFreeTypeBitmapFont(28, msg);
		Label label = new Label(msg, uiLabelStyle(btmFont, Color.WHITE));

		// 背景按文字大小拉伸(九宫格)
		Image imgBg = new Image(uiDrawableNine(ttureAtlas.findRegion("toastBg"), 20, 20, 20, 20));
		// Padding is 30 on the left and right and 15 on the top and bottom: a 200x34 label gives a
		// 260x64 background with the label at offset (30, 15).
		imgBg.setSize(label.getPrefWidth() + 60, label.getPrefHeight() + 30);
		imgBg.setPosition(640 - imgBg.getWidth() / 2, 160);
		label.setPosition(imgBg.getX() + 30, imgBg.getY() + 15);
		addActorInContentLayer(imgBg, label);

		// Total lifetime is 0.2 + 2 + 0.5 = 2.7 seconds.
		getView().addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.2f), Actions.delay(2f),
				Actions.fadeOut(0.5f), Actions.removeActor()));
	}
}
