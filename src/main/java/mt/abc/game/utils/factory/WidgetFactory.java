/*
 * Builds scene2d widgets for the game UI, mainly text fields and buttons. The short text-field
 * overload loads a shared style through initAssets. It then passes that style to the full
 * overload, which sets the length, hint, password mode, a character filter, a keyboard hook and a
 * typing listener. It finally leaves the field disabled until it is clicked. The button helpers
 * dim an actor and block touches, and one of them re-enables the actor after a fixed delay.
 */
package mt.abc.game.utils.factory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.OnscreenKeyboard;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import mt.abc.game.utils.TextUtils;
import mt.abc.game.utils.graphic.GraphicsUtils;
import mt.abc.game.utils.imp.ICallBackTextField;

/**
 * 创建各种（主要为UI的）小组件类型的工厂类
 * 
 */
public class WidgetFactory {

	/**
	 * Used as the default filter, so typing any of these characters is refused in fields built by
	 * the short overload, even those that also appear in the font glyph string below.
	 */
	public static final String defaultTextFieldFilterStr = "* .输入账号密码旧新确认";
	/**
	 * Passed with size 30 to TextUtils.getFreeTypeBitmapFont when the shared font is first built.
	 */
	public static final String defaultTextFieldInputStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSDTUVWXYZ*.输入账号密码旧新确认";

	/**
	 * Shared by every field made with the default style; null until initAssets first runs.
	 */
	private static TextFieldStyle textFieldStyle;
	private static BitmapFont btmFontInput;

	/** 创建一个普通的输入框,限制了长度,限过滤掉了一些字符的输入(密码、账号) */
	public static TextField createTextField(String hintMsg, boolean isPassword,
			final ICallBackTextField iCallBackTextField) {
		initAssets();
		return createTextField(textFieldStyle, hintMsg, defaultTextFieldFilterStr, isPassword,
				iCallBackTextField);
	}

	private static void initAssets() {
		Texture ttureCursor = GraphicsUtils.creaTextureByPixmap();
		// The null check on the font makes the font and style build only once; later calls keep
		// the same style object.
		if (btmFontInput == null) {
			btmFontInput = TextUtils.getFreeTypeBitmapFont(30, defaultTextFieldInputStr);
			// The cursor drawable comes from the pixmap texture; the selection and background
			// drawables are left null.
			textFieldStyle = new TextFieldStyle(btmFontInput, btmFontInput.getColor(), new TextureRegionDrawable(
					new TextureRegion(ttureCursor)), null, null);
			// Hint text gets its own color, while typed text is drawn white.
			textFieldStyle.messageFontColor = new Color(0xaf9a7fff);
			textFieldStyle.fontColor = Color.WHITE;
		}
	}

	/**
	 * 创建输入框
	 * 
	 * @param style
	 *            输入框的样式、字体等等
	 * @param hint
	 *            占位文字，提示性文字
	 * @param filter
	 *            禁止进入字符串
	 * @param isPassword
	 *            是否用'*'替代显示
	 * @param callBack
	 *            输入框的回调接口
	 */
	public static TextField createTextField(TextFieldStyle style, String hint, String filter, boolean isPassword,
			ICallBackTextField callBack) {
		// Fixes the maximum length at 15 characters.
		return createTextField(style, 15, hint, filter, isPassword, callBack);
	}

	public static TextField createTextField(TextFieldStyle style, int maxLength, final String hint,
			final String filter, final boolean isPassword, ICallBackTextField callBack) {
		// Runs even when the caller supplies its own style, so the shared font always exists after
		// this call.
		initAssets();
		final TextField textField = new TextField("", style);
		textField.setMaxLength(maxLength);
		textField.setFocusTraversal(false);
		textField.setAlignment(Align.left);
		textField.setMessageText(hint);
		// 密码
		if (isPassword) {
			textField.setPasswordMode(true);
			textField.setPasswordCharacter('*');
		}
		// Before the keyboard is shown or hidden, the cursor jumps to the end of the text, so with
		// "abc" it goes to position 3.
		textField.setOnscreenKeyboard(new OnscreenKeyboard() {
			@Override
			public void show(boolean visible) {
				textField.setCursorPosition(textField.getText().length());
				Gdx.input.setOnscreenKeyboardVisible(visible);
			}
		});
		textField.setTextFieldFilter(new TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char c) {
				// A null filter accepts every character; otherwise any character found in the
				// filter string is refused.
				if (filter != null && filter.contains(String.valueOf(c)))
					return false;
				return true;
			}
		});
		textField.setTextFieldListener(new TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				// The callback fires on every typed character, Enter included; Enter then also
				// hides the keyboard through the hook above.
				if (callBack != null) {
					callBack.doThing(textField);
				}
				if (c == '\n') {
					textField.getOnscreenKeyboard().show(false); // 回车时，关闭虚拟键盘
				}
			}
		});
		// The field is returned disabled, and only the click listener added here brings it back to
		// life.
		disableTextField(textField, callBack);
		return textField;
	}

	/** 覆盖输入框，模仿禁用输入框的效果 */
	public static void disableTextField(final TextField textField, final ICallBackTextField callBack) {
		textField.setDisabled(true);
		textField.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// 点击时重新启用输入框并弹出键盘
				textField.setDisabled(false);
				// A field not yet on a stage skips taking keyboard focus but still shows the
				// keyboard.
				if (textField.getStage() != null) {
					textField.getStage().setKeyboardFocus(textField);
				}
				textField.getOnscreenKeyboard().show(true);
				if (callBack != null) {
					callBack.doThing(textField);
				}
			}
		});
	}

	/** 按钮禁用 */
	public static void disableBtnEffect(Actor targetButton, boolean isDisabled) {
		targetButton.setTouchable(isDisabled ? Touchable.disabled : Touchable.enabled);
		if (isDisabled) {
			// An alpha action with no duration, so the opacity changes on the next act: 0.5 dims
			// the actor and 1 restores it.
			targetButton.addAction(alpha(0.5f));
		} else {
			targetButton.addAction(alpha(1));
		}
	}

	/**
	 * 限制按钮点击时间，防止连续点击造成出现的问题。<br>
	 * 需要确保传入的Actor为隐藏或者生命周期单次的对象，每次调用此方法时都会重新开启一个Action
	 * */
	public static void astrictActorTimeSpace(final ImageButton targetButton) {
		disableBtnEffect(targetButton, true);
		// Touches stay blocked for 3 seconds, after which the run action restores the touchable
		// state and full opacity.
		targetButton.addAction(sequence(delay(3), Actions.run(new Runnable() {
			@Override
			public void run() {
				WidgetFactory.disableBtnEffect(targetButton, false);
			}
		})));
	}

	/** 可用纹理创建图片按钮 */
	public static ImageTextButton createImageTextButton(Drawable up, Drawable down, Drawable checked, BitmapFont font,
			String text) {
		ImageTextButtonStyle style = new ImageTextButtonStyle(up, down, checked, font);
		return new ImageTextButton(text, style);
	}

}
