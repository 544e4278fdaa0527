/*
 * Static Texture and TextureAtlas fields for shared screens; each field's FieldMeta description
 * holds an asset path under data/common, and the fields stay null until code elsewhere assigns
 * them.
 */
package mt.abc.game.assets.loadtype;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import mt.abc.game.utils.reflect.FieldMeta;

/**
 * 公共 - 常用 - 资源
 *
 */
public class AssetsCommon {

	@FieldMeta(description = "data/common/bg.png")
	public static Texture ttureCommonBg;
	
	@FieldMeta(description = "data/common/dialogBg.png")
	public static Texture ttureDialogBg;
	
	@FieldMeta(description = "data/common/common.atlas")
	public static TextureAtlas atlas;
	
    /**
	 * 加载页背景图_阴影_径向渐变填充色
	 */
	@FieldMeta(description = "data/common/imgShade_bg.png")
	public static Texture ttureShadeBg;
}
