/*
 * ClickListener that plays the common button sound on each completed click.
 */
package mt.abc.game.utils.adapter;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import mt.abc.game.assets.loadtype.AssetsSound;

/**
 * 点击时播放按钮音效; 子类重写 clicked 时调用 super.clicked
 */
public class SoundEffectClickListener extends ClickListener {

	/**
	 * Overridden only to play the sound; all other touch handling stays with ClickListener.
	 */
	@Override
	public void clicked(InputEvent event, float x, float y) {
		AssetsSound.playSound(AssetsSound.SoundCommon.sound点击按钮);
	}
}
