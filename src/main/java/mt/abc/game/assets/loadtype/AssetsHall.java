/*
 * Static texture and atlas fields for the hall screens, one per asset, each tagged with a
 * FieldMeta description holding its path under data/hall. Nothing here loads or assigns them, so
 * every field is null until something sets it. Related assets share a subfolder, such as setting,
 * shop or task, which usually pairs an atlas with loose textures.
 */
package mt.abc.game.assets.loadtype;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import mt.abc.game.utils.reflect.FieldMeta;

/**
 * 游戏大厅 - 资源
 *
 */
public class AssetsHall {

	/**
	 * Unlike most entries this one and the blurred version below are jpg files, with no alpha
	 * channel.
	 */
	@FieldMeta(description = "data/hall/ddz_dtbj.jpg")
    public static Texture ttureBg;

	// 模糊背景
	@FieldMeta(description = "data/hall/blur.jpg")
	public static Texture ttureBlurBg;

	@FieldMeta(description = "data/hall/ddz_tongzhilan.png")
	public static Texture ttureSysMsg;
	
	@FieldMeta(description = "data/hall/bind/bind.atlas")
	public static TextureAtlas bindAtlas;
	
	@FieldMeta(description = "data/hall/apply/titleDefault.png")
	public static Texture applyTitleDefault;
	
	@FieldMeta(description = "data/hall/apply/apply.atlas")
	public static TextureAtlas applyAtlas;
	
	@FieldMeta(description = "data/hall/award/award.atlas")
	public static TextureAtlas awardAtlas;
	
	@FieldMeta(description = "data/hall/cash/cash.atlas")
	public static TextureAtlas cashAtlas;
	
	@FieldMeta(description = "data/hall/default/default.atlas")
	public static TextureAtlas defaultAtlas;
	
	@FieldMeta(description = "data/hall/feedback/feedback.atlas")
	public static TextureAtlas feedbackAtlas;
	
	@FieldMeta(description = "data/hall/field/field.atlas")
	public static TextureAtlas fieldAtlas;
	
	/**
	 * A loose texture kept beside field.atlas in the same folder, so it is not a region inside
	 * that atlas.
	 */
	@FieldMeta(description = "data/hall/field/ddz_ptck1.png")
	public static Texture fieldBg;
	
	@FieldMeta(description = "data/hall/help/help.atlas")
	public static TextureAtlas helpAtlas;
	
	@FieldMeta(description = "data/hall/helpGameRule.png")
	public static Texture helpGameRule;
	
	@FieldMeta(description = "data/hall/helpMatchRule.png")
	public static Texture helpMatchRule;
	
	@FieldMeta(description = "data/hall/helpProblem.png")
	public static Texture helpProblem;
	
	@FieldMeta(description = "data/hall/notice.png")
	public static Texture ttureNotice;
	
	/**
	 * The setting folder supplies two separate atlases plus the split texture below; changing one
	 * does not affect the others.
	 */
	@FieldMeta(description = "data/hall/setting/gamesetting.atlas")
	public static TextureAtlas gameAtlas;
	
	@FieldMeta(description = "data/hall/setting/infosetting.atlas")
	public static TextureAtlas infoAtlas;
	
	/**
	 * Same simple name as AssetsRoom.ttureSplit but a different path, so code must name the class
	 * to pick the right one.
	 */
	@FieldMeta(description = "data/hall/setting/split.png")
	public static Texture ttureSplit;
	
	@FieldMeta(description = "data/hall/shop/shop.atlas")
	public static TextureAtlas shopAtlas;
	
	/**
	 * Although named for the shop, its path sits directly under data/hall rather than in the shop
	 * folder.
	 */
	@FieldMeta(description = "data/hall/dakuang.png")
	public static Texture shopCashBg;
	
	@FieldMeta(description = "data/hall/task/task.atlas")
	public static TextureAtlas taskAtlas;

	/**
	 * Two numbered textures kept as separate fields, ddz_rw1 and ddz_rw2; each is set on its own.
	 */
	@FieldMeta(description = "data/hall/ddz_rw1.png")
	public static Texture ttureRenwu1;
	@FieldMeta(description = "data/hall/ddz_rw2.png")
	public static Texture ttureRenwu2;

}
