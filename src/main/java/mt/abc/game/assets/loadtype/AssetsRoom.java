/*
 * Static texture and atlas fields for the card-table screen, each tagged with a FieldMeta
 * description holding its path under data/room. All start null and nothing here assigns them.
 * Card, face, animation and result graphics come from atlases; large backgrounds are loose
 * textures.
 */
package mt.abc.game.assets.loadtype;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import mt.abc.game.utils.reflect.FieldMeta;

/**
 * 牌桌界面 - 资源
 *
 */
public class AssetsRoom {
	
	@FieldMeta(description = "data/room/over/over.atlas")
	public static TextureAtlas atlasOver;
	
	@FieldMeta(description = "data/room/card/card.atlas")
	public static TextureAtlas atlasCard;
	
	@FieldMeta(description = "data/room/face/face.atlas")
	public static TextureAtlas atlasFace;
	
	@FieldMeta(description = "data/room/anime/anime.atlas")
	public static TextureAtlas atlasAnimeLogo;
	
	@FieldMeta(description = "data/room/default/default.atlas")
	public static TextureAtlas atlasDefault;
	
	@FieldMeta(description = "data/room/default/ddz_tg2.png")
	public static Texture ttureMandateBg;

	/**
	 * Three jpg backgrounds, ddz_dpbj1 to 3, each held in its own field named by colour.
	 */
	@FieldMeta(description = "data/room/ddz_dpbj1.jpg")
	public static Texture ttureStyleGreen;

	@FieldMeta(description = "data/room/ddz_dpbj2.jpg")
	public static Texture ttureStyleRed;

	@FieldMeta(description = "data/room/ddz_dpbj3.jpg")
	public static Texture ttureStyleBlue;
	
	/**
	 * Shares its simple name with AssetsHall.ttureSplit but points into data/room, so references
	 * must be qualified by class.
	 */
	@FieldMeta(description = "data/room/setting/split.png")
	public static Texture ttureSplit;
	
	@FieldMeta(description = "data/room/setting/gamesetting.atlas")
	public static TextureAtlas gameAtlas;
	
}
