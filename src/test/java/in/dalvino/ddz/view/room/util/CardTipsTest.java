/*
 * Tests CardTips.tips against the rule engine. The helper hints classifies the previous play with
 * RuleUtils.calcCardType and wraps the hand's names as CardInfo. It then asks tips for candidate
 * groups and checks each group with RuleUtils.calcCanPutCard before joining them into one string.
 * The test compares that string, in order, for singles, jokers, pairs, triples, bombs,
 * attachments, planes, four-with-two and sequences.
 */
package in.dalvino.ddz.view.room.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CardTipsTest {

	/**
	 * 像 RoomView 那样: 上家的牌型由 calcCardType 算出, 提示由 tips 给出; 每组提示都必须能压上家.
	 * 返回各组牌名, 组间用 " | " 分开.
	 */
	static String hints(String last, String hand) {
		// RuleUtilsTest.cards splits on single spaces, so every name list here must use exactly
		// one space between cards.
		JSONArray lastType = RuleUtils.calcCardType(RuleUtilsTest.cards(last));
		List<CardInfo> handCards = new ArrayList<>();
		for (String name : RuleUtilsTest.cards(hand)) {
			handCards.add(new CardInfo(name));
		}
		List<String> groups = new ArrayList<>();
		for (List<CardInfo> group : CardTips.tips(lastType, handCards)) {
			List<String> names = new ArrayList<>();
			for (CardInfo card : group) {
				names.add(card.getName());
			}
			String joined = String.join(" ", names);
			// calcCanPutCard gives a two-item [point, type] array only when the group may beat
			// lastType and an empty array otherwise, so any other size fails with the group and
			// the previous play in the message.
			assertEquals(2, RuleUtils.calcCanPutCard(lastType, names).size(), joined + " 压不了 " + last);
			groups.add(joined);
		}
		// When tips offers no group, the result is the empty string, which the assertions use for
		// "no hint".
		return String.join(" | ", groups);
	}

	@Test
	void tipsOfferTheGroupsThatBeatTheLastPlay() {
		// 单牌: 更大的单牌, 拆对子, 拆三张, 炸弹
		assertEquals("16b | 10a | 11a | 5a 5b 5c 5d",
				hints("9a", "3a 16b 10a 10b 11a 11b 11c 5a 5b 5c 5d"));
		// 单王: 只有大王压得住
		assertEquals("16a", hints("16b", "3a 16a"));
		// 16a is the higher joker, and this hand has no bomb or joker pair, so nothing beats it.
		assertEquals("", hints("16a", "3a 16b"));
		// 对子: 更大的对子(王炸也算), 拆三张
		assertEquals("10a 10b | 16a 16b | 11a 11b", hints("9a 9b", "8a 8b 10a 10b 11a 11b 11c 16a 16b"));
		// 三张
		assertEquals("10a 10b 10c | 4a 4b 4c 4d | 16a 16b",
				hints("9a 9b 9c", "8a 8b 8c 10a 10b 10c 4a 4b 4c 4d 16a 16b"));
		// 炸弹: 更大的炸弹和王炸
		assertEquals("10a 10b 10c 10d | 16a 16b", hints("9a 9b 9c 9d", "8a 8b 8c 8d 10a 10b 10c 10d 16a 16b"));
		// 三带一、三带二: 配最小的单牌或对子
		assertEquals("10a 10b 10c 4a", hints("9a 9b 9c 3a", "10a 10b 10c 4a 6a 6b"));
		// The hand is the same as in the case above; only the previous play now carries a pair, so
		// the attachment changes from the smallest single 4a to the smallest pair 6a 6b.
		assertEquals("10a 10b 10c 6a 6b", hints("9a 9b 9c 3a 3b", "10a 10b 10c 4a 6a 6b"));
		// 没有单牌时从对子里拆
		assertEquals("10a 10b 10c 6a", hints("9a 9b 9c 3a", "10a 10b 10c 6a 6b"));
		// 飞机带翅膀
		assertEquals("10a 10b 10c 11a 11b 11c 5a 8a",
				hints("7a 7b 7c 6a 6b 6c 3a 4a", "10a 10b 10c 11a 11b 11c 5a 8a"));
		// 四带二
		assertEquals("10a 10b 10c 10d 5a 6a | 10a 10b 10c 10d", hints("8a 8b 8c 8d 3a 4a", "10a 10b 10c 10d 5a 6a"));
		// 四带两对: 配两个最小的对子
		assertEquals("10a 10b 10c 10d 5a 5b 6a 6b | 10a 10b 10c 10d",
				hints("8a 8b 8c 8d 3a 3b 4a 4b", "10a 10b 10c 10d 5a 5b 6a 6b"));
		// 三连飞机的单牌翅膀不够时依次拆对子
		assertEquals("10a 10b 10c 11a 11b 11c 12a 12b 12c 4c 4d 5c",
				hints("9a 9b 9c 8a 8b 8c 7a 7b 7c 3a 4a 5a", "10a 10b 10c 11a 11b 11c 12a 12b 12c 4c 4d 5c 5d"));
		// 顺子、连对: 每个更大的窗口
		assertEquals("4b 5b 6b 7b 8b | 5b 6b 7b 8b 9b", hints("3a 4a 5a 6a 7a", "4b 5b 6b 7b 8b 9b"));
		// Both windows of three consecutive pairs are above 5-6-7: 6-7-8 and 7-8-9.
		assertEquals("6c 6d 7c 7d 8a 8b | 7c 7d 8a 8b 9a 9b",
				hints("5a 5b 6a 6b 7a 7b", "6c 6d 7c 7d 8a 8b 9a 9b"));
		// 王炸之后、手里没有更大的牌: 没有提示
		assertEquals("", hints("16a 16b", "3a 3b 3c 3d"));
		// No single in the hand ranks above 15, and the hand has no bomb or joker pair, so tips
		// offers nothing.
		assertEquals("", hints("15a", "3a 14a 14b"));
	}
}
