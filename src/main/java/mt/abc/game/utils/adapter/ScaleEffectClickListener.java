/*
 * Adds a press animation to the sound click: the actor shrinks to 0.9 over 0.1 seconds on a
 * handled touch down and returns to 1 over 0.1 seconds on touch up.
 */
package mt.abc.game.utils.adapter;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 按下时缩小、松开时还原的点击效果, 点击时播放按钮音效.
 * 缩放点由 Actor 自己设置(如 BaseView.createImageButton 设在中心).
 */
public class ScaleEffectClickListener extends SoundEffectClickListener {

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// ClickListener declines a touch it will not track, such as a second pointer while already
		// pressed, and then no shrink is started.
		boolean isHandled = super.touchDown(event, x, y, pointer, button);
		if (isHandled) {
			event.getListenerActor().addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
		}
		return isHandled;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		event.getListenerActor().addAction(Actions.scaleTo(1f, 1f, 0.1f));
		super.touchUp(event, x, y, pointer, button);
	}
}
