/*
 * Holds the login screen's texture atlas; the annotation gives the file path it comes from.
 */
package mt.abc.game.assets.loadtype;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import mt.abc.game.utils.reflect.FieldMeta;

/**
 * 登录界面 - 资源
 *
 */
public class AssetsLogin {

	@FieldMeta(description = "data/login/login.atlas")
	public static TextureAtlas atlasPack;
}
