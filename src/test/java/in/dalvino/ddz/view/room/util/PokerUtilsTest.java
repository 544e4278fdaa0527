/*
 * Tests hand layout and face-down cards against the real card and room atlases, which are loaded
 * once on the headless render thread. PokerUtils.sorts orders names by point, highest first.
 * sortCardsAnime lays the CardInfo actors out in a row. After a single act(0), the test checks
 * list order, stage child order, lowered cards, y and spacing. The second test shows that a
 * nameless card draws the card back and that setActor swaps in the named face on the same Image.
 */
package in.dalvino.ddz.view.room.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mt.abc.game.HeadlessGdx;
import mt.abc.game.assets.loadtype.AssetsRoom;

class PokerUtilsTest {

	@BeforeAll
	static void loadCardAtlases() {
		HeadlessGdx.run(() -> {
			// Loading only when the static field is still null keeps atlases that another test
			// class has already set.
			if (AssetsRoom.atlasCard == null) {
				AssetsRoom.atlasCard = new TextureAtlas(Gdx.files.internal("data/room/card/card.atlas"));
				AssetsRoom.atlasDefault = new TextureAtlas(Gdx.files.internal("data/room/default/default.atlas"));
			}
		});
	}

	@Test
	void handIsSortedAndCentredInTheHandArea() {
		// Expected order: 16a before 16b, then 15, then the 10s in suit order, then 3.
		assertEquals("[16a, 16b, 15c, 10a, 10b, 3a]", PokerUtils.sorts(RuleUtilsTest.cards("10b 3a 16b 10a 16a 15c")).toString());
		HeadlessGdx.run(() -> {
			Group hand = new Group();
			List<CardInfo> cards = new ArrayList<>();
			for (String name : RuleUtilsTest.cards("10b 3a 16b 10a 16a 15c")) {
				CardInfo card = new CardInfo(name);
				card.setMoveUp(true);
				hand.addActor(card.getActor());
				cards.add(card);
			}
			PokerUtils.resetValue();
			PokerUtils.sortCardsAnime(new Vector2(100, 30), cards, 0, true);
			// act(0) advances the group's actors once with zero delta before any position is read.
			hand.act(0);

			assertEquals("[16a, 16b, 15c, 10a, 10b, 3a]", cards.toString());
			float first = cards.get(0).getActor().getX();
			for (int i = 0; i < cards.size(); i++) {
				Image image = cards.get(i).getActor();
				// 后面的牌画在上面, 抬起的牌放回原位
				assertSame(image, hand.getChildren().get(i));
				assertFalse(cards.get(i).isMoveUp());
				assertEquals(30, image.getY());
				// Adjacent cards are 46.35 apart, so with six cards the last one starts 5 * 46.35
				// = 231.75 after the first.
				assertEquals(first + i * 46.35f, image.getX(), 0.01f);
			}
			// 左右留白相等: 手牌在 1030 宽的区域里居中
			float right = 100 + 1030 - (cards.get(cards.size() - 1).getActor().getX() + 103);
			assertEquals(first - 100, right, 0.01f);
		});
	}

	@Test
	void faceDownCardShowsItsFaceOnceNamed() {
		HeadlessGdx.run(() -> {
			CardInfo card = new CardInfo(null);
			Image image = card.getActor();
			// ddz_pai1 in the default room atlas is the region shown for a card built without a
			// name.
			assertSame(AssetsRoom.atlasDefault.findRegion("ddz_pai1"), ((TextureRegionDrawable) image.getDrawable()).getRegion());
			card.setActor("10a");
			// setActor keeps the same Image object and only changes its drawable's region.
			assertSame(image, card.getActor());
			assertSame(AssetsRoom.atlasCard.findRegion("10a"), ((TextureRegionDrawable) image.getDrawable()).getRegion());
		});
	}
}
