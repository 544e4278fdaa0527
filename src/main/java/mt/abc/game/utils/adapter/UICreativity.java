/*
 * Factory methods for scene2d styles, drawables and images, inherited by screens. Every call
 * builds new objects; only the overload of uiLabelStyle that takes a size creates a font, and that
 * font then belongs to whoever receives the style.
 */
package mt.abc.game.utils.adapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mt.abc.game.utils.TextUtils;

/**
 * 界面的基类: 创建常用的 UI 样式、Drawable 和 Image
 */
public class UICreativity {

	/** 使用传入的字体(字体对象不复制, 由调用者释放) */
	public Label.LabelStyle uiLabelStyle(BitmapFont font, Color color) {
		return new Label.LabelStyle(font, color);
	}

	/** 新建只含 chars 字符的字体, 颜色为 0-255 的 r g b 和透明度 a */
	public Label.LabelStyle uiLabelStyle(int size, String chars, int r, int g, int b, float a) {
		// Channels are divided by 255, so r 255, g 128, b 0 gives about 1.0, 0.5 and 0.0, while a
		// stays in 0 to 1; the caller must later dispose the new font through the style.
		return new Label.LabelStyle(TextUtils.getFreeTypeBitmapFont(size, chars), new Color(r / 255f, g / 255f, b / 255f, a));
	}

	public TextField.TextFieldStyle uiTextFieldStyle(BitmapFont font, Color fontColor, Drawable cursor,
			Drawable selection, Drawable background) {
		return new TextField.TextFieldStyle(font, fontColor, cursor, selection, background);
	}

	public TextureRegionDrawable uiDrawable(TextureRegion region) {
		return new TextureRegionDrawable(region);
	}

	public TextureRegionDrawable uiDrawable(Texture texture) {
		return new TextureRegionDrawable(new TextureRegion(texture));
	}

	/** 九宫格 Drawable */
	public NinePatchDrawable uiDrawableNine(TextureRegion region, int left, int right, int top, int bottom) {
		// The four values are pixel widths of borders that keep their size while the middle
		// stretches, as with LibgdxToast's 20 on every side.
		return new NinePatchDrawable(new NinePatch(region, left, right, top, bottom));
	}

	public Image uiImage(Texture texture) {
		return new Image(texture);
	}

	public Image uiImage(TextureRegion region) {
		return new Image(region);
	}

	public Image uiImage(TextureAtlas atlas, String regionName) {
		return new Image(atlas.findRegion(regionName));
	}

	public CheckBox.CheckBoxStyle uiCheckBoxStyle(Texture off, Texture on, BitmapFont font) {
		// off is the unchecked look and on is the checked look; the label text is white.
		return new CheckBox.CheckBoxStyle(uiDrawable(off), uiDrawable(on), font, Color.WHITE);
	}
}
