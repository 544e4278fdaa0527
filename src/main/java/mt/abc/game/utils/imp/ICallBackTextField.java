/*
 * Callback that receives the text field the event happened on.
 */
package mt.abc.game.utils.imp;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * 输入框回调: 每次输入或点击时调用
 */
public interface ICallBackTextField {
	void doThing(TextField tf);
}
