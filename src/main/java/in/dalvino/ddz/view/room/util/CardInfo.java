/*
 * Holds one card's name and flags, and builds the Image that shows it only when first asked for
 * it: the face is looked up by name in AssetsRoom.atlasCard, or the back comes from atlasDefault
 * when the name is null. Point and suit are parsed from the name on every call rather than stored,
 * so renaming a card through setActor(String) changes them as well. The four boolean flags are
 * plain state that other code sets and reads.
 */
package in.dalvino.ddz.view.room.util;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import mt.abc.game.assets.loadtype.AssetsRoom;

/**
 * 一张牌: 牌名为点数加花色("3a"…"15d", "16a" 大王, "16b" 小王), 牌名为 null 时显示牌背.
 * Image 在第一次 getActor 时才创建, 所以只用点数和花色的逻辑(CardTips)不需要 GL.
 */
public class CardInfo {
	private String name;
	/**
	 * Null until the first getActor(); remove() relies on this to avoid creating an Image.
	 */
	private Image actor;
	/** 是否已抬起(选中) */
	private boolean moveUp;
	/** 触摸/拖动时是否按下 */
	private boolean checked;
	/** 提示时是否作为三带的三张 */
	private boolean sandai;
	/** 是否底牌 */
	private boolean bossCard;

	public CardInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getPoint() {
		return PokerUtils.parsePoint(name);
	}

	public String getFlower() {
		return PokerUtils.parseFlower(name);
	}

	public Image getActor() {
		if (actor == null) {
			// Image 按纹理大小(103x137)设置尺寸
			actor = new Image(createDrawable());
		}
		return actor;
	}

	/** 按当前牌名重设牌面(无牌名时为牌背) */
	public void setActor() {
		getActor().setDrawable(createDrawable());
	}

	/** 给牌换上牌名并显示牌面 */
	public void setActor(String name) {
		this.name = name;
		setActor();
	}

	/**
	 * Looks the name up each time, so the drawable always matches the current name.
	 */
	private TextureRegionDrawable createDrawable() {
		if (name == null) {
			return new TextureRegionDrawable(AssetsRoom.atlasDefault.findRegion("ddz_pai1"));
		}
		return new TextureRegionDrawable(AssetsRoom.atlasCard.findRegion(name));
	}

	public void showActor() {
		getActor().setVisible(true);
	}

	public void hideActor() {
		getActor().setVisible(false);
	}

	/** 从舞台移除 */
	public void remove() {
		// Only an actor that already exists can be on a stage, so a card that was never shown is
		// left without an Image.
		if (actor != null) {
			actor.remove();
		}
	}

	public void disableTouchable() {
		getActor().setTouchable(Touchable.disabled);
	}

	public void unDisableTouchable() {
		getActor().setTouchable(Touchable.enabled);
	}

	public boolean isMoveUp() {
		return moveUp;
	}

	public void setMoveUp(boolean moveUp) {
		this.moveUp = moveUp;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSandai() {
		return sandai;
	}

	public void setSandai(boolean sandai) {
		this.sandai = sandai;
	}

	public boolean isBossCard() {
		return bossCard;
	}

	public void setBossCard(boolean bossCard) {
		this.bossCard = bossCard;
	}

	@Override
	public String toString() {
		return name;
	}
}
