/*
 * Tests RuleUtils' classification and comparison of plays. calcCardType turns names such as "9a"
 * (point, then suit letter) into a JSON array. A playable selection is exactly two items: the key
 * point and a type code such as "1", "4", "ab", "3-1" or "1-1-1-1-1". calcCanPutCard takes the
 * previous play's type and a new selection. It returns the new play's [point, type] when the new
 * play may beat the previous one, and an empty array otherwise. The static helpers are shared with
 * CardTipsTest and PokerUtilsTest.
 */
package in.dalvino.ddz.view.room.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleUtilsTest {

	/**
	 * The names are copied into an ArrayList so callers get a resizable list; an empty string or
	 * doubled spaces would produce empty names.
	 */
	static List<String> cards(String names) {
		return new ArrayList<>(Arrays.asList(names.split(" ")));
	}

	/**
	 * Returns the JSON text, for example [9,"1"], so the assertions compare plain strings.
	 */
	static String type(String names) {
		return RuleUtils.calcCardType(cards(names)).toJSONString();
	}

	/**
	 * Classifies last first and passes its type to calcCanPutCard, which is the same order
	 * CardTipsTest uses.
	 */
	static String beat(String last, String names) {
		return RuleUtils.calcCanPutCard(RuleUtils.calcCardType(cards(last)), cards(names)).toJSONString();
	}

	@Test
	void classifiesEachPlayType() {
		assertEquals("[9,\"1\"]", type("9a"));
		assertEquals("[16,\"1\"]", type("16b"));
		assertEquals("[5,\"4\"]", type("5a 5b 5c 5d"));
		assertEquals("[16,\"ab\"]", type("16b 16a"));
		// In three-with-one the point is the triple's (5), not the single 9, and the input order
		// does not matter.
		assertEquals("[5,\"3-1\"]", type("9a 5a 5b 5c"));
		assertEquals("[5,\"3-2\"]", type("5a 9a 5b 9b 5c"));
		assertEquals("[7,\"3-3\"]", type("6a 7a 6b 7b 6c 7c"));
		// A plane's point is its higher triple (7 here); the next case shows that a pair may serve
		// as the two single wings.
		assertEquals("[7,\"3-3-1-1\"]", type("7a 7b 7c 6a 6b 6c 3a 9a"));
		assertEquals("[7,\"3-3-1-1\"]", type("7a 7b 7c 6a 6b 6c 3a 3b"));
		assertEquals("[7,\"3-3-2-2\"]", type("7a 7b 7c 6a 6b 6c 3a 3b 9a 9b"));
		// Four with two singles also accepts a pair as its two extras (next case) and is still
		// typed 4-1-1.
		assertEquals("[8,\"4-1-1\"]", type("8a 8b 8c 8d 3a 16a"));
		assertEquals("[8,\"4-1-1\"]", type("8a 8b 8c 8d 3a 3b"));
		assertEquals("[8,\"4-2-2\"]", type("8a 8b 8c 8d 3a 3b 4a 4b"));
		assertEquals("[7,\"2-2-2\"]", type("5a 6a 7a 5b 6b 7b"));
		// A straight is keyed by its highest card: 10 through 14 gives 14, and the type code has
		// one "1" per card.
		assertEquals("[14,\"1-1-1-1-1\"]", type("12a 10a 14a 11a 13a"));
	}

	@Test
	void rejectsSelectionsThatAreNoType() {
		for (String names : new String[] {
				"3a 4a 5a 6a", // 顺子不到五张
				"3a 4a 5a 6a 8a", // 断开的顺子
				"11a 12a 13a 14a 15a", // 顺子不能带 2
				"6a 6b 7a 7b", // 连对不到三对
				"13a 13b 14a 14b 15a 15b", // 连对不能带 2
				"14a 14b 14c 15a 15b 15c", // 飞机不能带 2
				"7a 7b 7c 5a 5b 5c", // 不连的三张
				"5a 5b 5c 3a 4a", // 一个三张带两张单牌
				"8a 8b 8c 8d 3a", // 四张只带一张
				"8a 8b 8c 8d 3a 4a 4b", // 四张带单牌又带对子
		}) {
			// 只有两项 [点数, 牌型] 才是能出的牌
			assertNotEquals(2, RuleUtils.calcCardType(cards(names)).size(), names);
		}
	}

	@Test
	void canPutCardComparesWithTheLastPlay() {
		// 同牌型更大才能压, 一样大不行
		assertEquals("[12,\"2-2-2\"]", beat("5a 6a 7a 5b 6b 7b", "10a 10b 11a 11b 12a 12b"));
		// Equal points do not beat.
		assertEquals("[]", beat("9a", "9b"));
		// 牌型不同(连数不同)不能压
		assertEquals("[]", beat("3a 4a 5a 6a 7a", "4b 5b 6b 7b 8b 9b"));
		// 不成牌型的选择不能出
		assertEquals("[]", beat("3a", "5a 6a"));
		// 炸弹压一切非炸弹, 只有更大的炸弹能压炸弹
		assertEquals("[4,\"4\"]", beat("14a 14b 14c 13a", "4a 4b 4c 4d"));
		// A non-bomb play loses to a bomb, even when its triple is 15s.
		assertEquals("[]", beat("9a 9b 9c 9d", "15a 15b 15c 3a"));
		// Between bombs the points decide, and 4 is below 9.
		assertEquals("[]", beat("9a 9b 9c 9d", "4a 4b 4c 4d"));
		assertEquals("[10,\"4\"]", beat("9a 9b 9c 9d", "10a 10b 10c 10d"));
		// 王炸压一切, 什么都压不了王炸
		assertEquals("[16,\"ab\"]", beat("15a 15b 15c 15d", "16a 16b"));
		// The joker pair cannot be beaten, not even by the top bomb.
		assertEquals("[]", beat("16a 16b", "15a 15b 15c 15d"));
		// 单王: 大王 16a 压小王, 小王 16b 压不了
		assertEquals("[16,\"1\"]", beat("16b", "16a"));
		assertEquals("[]", beat("16a", "16b"));
	}
}
