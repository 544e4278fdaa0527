/*
 * Classifies a set of selected card names into a play type and decides whether it beats the
 * previous play. calcCardType sorts names by descending point and groups them into [point, count]
 * pairs with calcPointCounts. It then labels a single group directly or tries triple,
 * four-with-kickers, pair-run and single-run checks in turn. A valid result is a JSONArray
 * [leading point, type string], and anything shorter means the selection is invalid.
 * calcCanPutCard compares that result with the previous play under "ab", "4" and same-type rules.
 */
package in.dalvino.ddz.view.room.util;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RuleUtils {

	/**
	 * Demo: classifies sample selections and prints the results.
	 */
	public static void main(String[] args) {

		String cardsStr="['5a','5b','6a','6b','7a','7b']";  
		
		List<String> cards = JSONArray.parseArray(cardsStr, String.class);
		// The sample pairs 7,6,5 give [7,"2-2-2"].
		JSONArray calcCardType = RuleUtils.calcCardType(cards);
		System.err.println("出牌的牌型 "+calcCardType);

		String dc = "['10a','10b','11a','11b','12a','12b']";

		List<String> dList = JSONArray.parseArray(dc, String.class);
		// The selection of pairs 12,11,10 gives [12,"2-2-2"]; since 12 > 7 it is returned
		// unchanged.
		System.err.println("我能出牌的牌型 "+calcCanPutCard(calcCardType,dList));
		
		String hc = "['16b']";
		List<String> dListh = JSONArray.parseArray(hc, String.class);
		System.err.println("牌型 "+calcCardType(dListh));
		
		
		hc = "['10b','10a']";
		 dListh = JSONArray.parseArray(hc, String.class);
		System.err.println("牌型 "+calcCardType(dListh));
		
	}

	/**
	 * lastPutCardType 上次出牌的牌型
	 * <p>
	 * selectCards 我当前选中的牌
	 * 
	 * @return 如果能出 返回我能出的牌的牌型， 否则返回空数组
	 */
	public static JSONArray calcCanPutCard(JSONArray lastPutCardType, List<String> selectCards) {

		// An empty result means the selection cannot be played. lastPutCardType must hold a type
		// string at index 1.
		JSONArray cardInfo = RuleUtils.calcCardType(selectCards);
		
		// calcCardType may return an empty array or only the point, and both fail this check.
		if (cardInfo.size() == 2)// 判断牌型正确
		{
			// "ab" on the table cannot be beaten; a selected "ab" beats anything else.
			if (lastPutCardType.getString(1).equals("ab")) {
				// 已经是最大的牌
				cardInfo.clear();
			} else if (cardInfo.getString(1).equals("ab")) {
				// 最大的牌型
			} else {
				// A previous "4" (four of a kind) can only be beaten by another "4" with a higher
				// point.
				if (lastPutCardType.getString(1).equals("4"))// 上家炸弹
				{
					if (cardInfo.getString(1).equals("4"))// 这家炸弹
					{
						if (cardInfo.getIntValue(0) > lastPutCardType.getIntValue(0)) {
							// 不用操作 说明能判断正确的牌型
						} else {
							// 不能压住
							cardInfo.clear();
						}
					} else {
						// 不能压住
						cardInfo.clear();
					}
				} else // 上家不是炸弹
				{
					// A selected "4" beats any previous type other than "4" and "ab".
					if (cardInfo.getString(1).equals("4"))// 这家是炸弹
					{
						// 炸弹最大
					} else {
						// Type strings must match exactly, so "3-3-1-1" never competes with "3-1".
						if (cardInfo.getString(1).equals(lastPutCardType.getString(1)))// 这个牌跟上家牌型一样
						{
							// With both sides at point 16, the selection is rejected only when its
							// first card's suit character is "b".
							if (cardInfo.getInteger(0) == lastPutCardType.getInteger(0)
									&& cardInfo.getInteger(0) == 16)// 这家王 上家也是王
							{
								if (selectCards.get(0).substring(selectCards.get(0).length() - 1).equals("b"))// 大王
								{
									cardInfo.clear();
								}
							} else if (cardInfo.getInteger(0) > lastPutCardType.getInteger(0))// 这家的牌比上家的大
							{
								// 不用操作 说明能判断正确的牌型
							} else {
								// 不能压住
								cardInfo.clear();
							}
						} else {
							// 牌型不一样
							cardInfo.clear();
						}
					}
				}
			}
		} else {
			cardInfo.clear();
		}
		return cardInfo;
	}

	/**
	 * 计算分牌牌型: <br>
	 * 0.错误牌型
	 * <p>
	 * 1.单牌（3-大王） 第二个位置是单牌的类型 黑a黑 b黑 c红 d <br>
	 * 2.1312类型<br>
	 * 3.2222类型<br>
	 * 4.3334444类型<br>
	 * 5.单顺234567890JQKA<br>
	 * 6.炸弹<br>
	 * 7.王炸(特殊)<br>
	 * <p>
	 * 
	 * @param selectCards
	 */
	public static JSONArray calcCardType(List<String> selectCards) {
		
		// 名字牌型排序
		Collections.sort(selectCards, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				// Returns -1 or 1 and never 0; higher points come first, which the run checks
				// depend on. The caller's list is reordered in place.
				return PokerUtils.parsePoint(o1) > PokerUtils.parsePoint(o2) ? -1 : 1;
			}
		});
		
		JSONArray cardInfo = new JSONArray();
		// Groups come out in descending point order. Several groups go through the triple, four,
		// pair-run and single-run checks in that order, and the first result with two entries
		// wins, since a failed check may return just the point.
		List<List<Integer>> cardList = calcPointCounts(selectCards);
		// 单牌
		if (cardList.size() == 1) {
			// For a single group the type is the card count: three 9s give [9,"3"], and four give
			// "4".
			cardInfo.add(cardList.get(0).get(0));
			if (cardList.get(0).get(0) < 16)// 不是一王一炸
			{
				cardInfo.add(cardList.get(0).get(1) + "");
			} else // 是一王一炸说明不是炸弹和王炸
			{
				// At point 16 or above, a count of 2 is labelled "ab" and any other count "1".
				if (cardList.get(0).get(1) == 2) // 王炸
				{
					cardInfo.add("ab");
				} else// 单牌
				{
					cardInfo.add("1");
				}
			}
		}
		// 多牌
		else if (cardList.size() > 1) {
			// 计算321牌型
			cardInfo = RuleUtils.calc321CardType(cardList);

			// 如果这种牌型为空则继续
			if (cardInfo.size() < 2) {
				// 计算421牌型
				cardInfo = RuleUtils.calc421CardType(cardList);

				// 如果这种牌型为空则继续
				if (cardInfo.size() < 2) {
					// 计算222牌型
					cardInfo = RuleUtils.calc222CardType(cardList);
					// 如果这种牌型为空则继续
					if (cardInfo.size() < 2) {
						// 计算11牌型
						cardInfo = RuleUtils.calc11CardType(cardList);
					}
				}
			}
		}
		
		return cardInfo;
	}

	/**
	 * 计算出牌都有哪些同名字牌
	 */
	static List<List<Integer>> calcPointCounts(List<String> cards) {
		// Linear search per card; groups keep first-appearance order. Example ["9a","9b","5c"]
		// gives [[9,2],[5,1]].
		List<List<Integer>> cardtype = new ArrayList<>();
		for (int i = 0; i < cards.size(); i++) {
			int hasindex = -1;
			String nameString = cards.get(i);
			for (int j = 0; j < cardtype.size(); j++) {
				if (PokerUtils.parsePoint(nameString) == cardtype.get(j).get(0)) {
					hasindex = j;
					break;
				}
			}
			if (hasindex != -1) {
				// 这个牌型之前存在，则次数+1
				cardtype.get(hasindex).set(1, cardtype.get(hasindex).get(1) + 1);
			} else {
				// 不存在这个牌型
				List<Integer> oneCard = new ArrayList<>();
				oneCard.add(PokerUtils.parsePoint(nameString));
				oneCard.add(1);
				cardtype.add(oneCard);
			}
		}
		return cardtype;
	}

	/**
	 * 计算321牌型
	 */
	static JSONArray calc321CardType(List<List<Integer>> cardList) {
		StringBuffer cardtype = new StringBuffer("");
		String cardtypeStr = "";
		JSONArray cardInfo = new JSONArray();
		List<List<Integer>> threeCards = new ArrayList<>();
		List<List<Integer>> twoCards = new ArrayList<>();
		List<List<Integer>> oneCards = new ArrayList<>();
		// 筛选卡牌类型
		for (int i = 0; i < cardList.size(); i++) {
			// Any count outside 1–3, such as a four of a kind, rejects the selection at once.
			if (cardList.get(i).get(1) == 3) {
				threeCards.add(cardList.get(i));
			} else if (cardList.get(i).get(1) == 2) {
				twoCards.add(cardList.get(i));
			} else if (cardList.get(i).get(1) == 1) {
				oneCards.add(cardList.get(i));
			} else {
				// 不是123类型
				return cardInfo;
			}
		}

		if (threeCards.size() > 0) {
			// The point is stored before validation, so later early returns leave one entry, which
			// callers treat as invalid.
			cardInfo.add(threeCards.get(0).get(0));// 设置大小
			// Counts adjacent triples that are one point apart; with descending groups, n
			// consecutive triples give n.
			int lianxuThreeCard = 1;
			for (int i = 0; i < threeCards.size(); i++) {
				if (i + 1 < threeCards.size()) {
					if ((threeCards.get(i).get(0) - 1) == threeCards.get(i + 1).get(0)) {
						lianxuThreeCard++;
					}
				}
			}
			// 连续三张的连数大于1.并且三张包含2的时候，不符合规则
			if (lianxuThreeCard >= 2 && threeCards.get(0).get(0) == 15) {
				// A chain of two or more triples headed by point 15 is rejected.
				return cardInfo;
			}
			// 三张牌中每一张都连起来了
			if (lianxuThreeCard == threeCards.size()) {
				// 每组三张记为 3
				for (int i = 0; i < threeCards.size(); i++) {
					cardtype.append("3-");
				}
				// 一对类型带 三张的张数和对子牌的数量相同时
				if (oneCards.size() == 0 && threeCards.size() == twoCards.size()) {
					// One pair per triple: 999888 with 55 and 44 gives "3-3-2-2".
					for (int i = 0; i < twoCards.size(); i++) {
						cardtype.append("2-");
					}
				}
				// 三带单情况
				else if (twoCards.size() == 0 && threeCards.size() == oneCards.size()) {
					for (int i = 0; i < oneCards.size(); i++) {
						cardtype.append("1-");
					}
				}
				// 三张牌带的对子类型
				else if (oneCards.size() == 0 && threeCards.size() == twoCards.size() * 2) {
					for (int i = 0; i < twoCards.size(); i++) {
						// Each pair counts as two singles here: 888777 with 44 gives "3-3-1-1".
						cardtype.append("1-1-");
					}
				}
				// 对子和单牌
				else if ((oneCards.size() > 0 && twoCards.size() > 0)
						&& (threeCards.size() == twoCards.size() * 2 + oneCards.size())) {
					for (int i = 0; i < twoCards.size(); i++) {
						cardtype.append("1-1-");
					}
					for (int i = 0; i < oneCards.size(); i++) {
						cardtype.append("1-");
					}
				}
				// 不带牌
				else if (oneCards.size() == 0 && twoCards.size() == 0) {
					// 不用操作
				} else {
					// Any other mix of kickers is not a triple type.
					cardInfo.clear();
					return cardInfo;
				}
				cardtypeStr = cardtype.toString();
				// Drops the trailing dash: 999 with 5 gives [9,"3-1"].
				cardtypeStr = cardtypeStr.substring(0, cardtypeStr.length() - 1);
				cardInfo.add(cardtypeStr);
			} else {
				return cardInfo;
			}

		}
		return cardInfo;
	}

	/**
	 * 计算421牌型
	 */
	static JSONArray calc421CardType(List<List<Integer>> cardList) {
		JSONArray cardInfo = new JSONArray();
		List<List<Integer>> fourCards = new ArrayList<>();
		List<List<Integer>> twoCards = new ArrayList<>();
		List<List<Integer>> oneCards = new ArrayList<>();
		// 筛选卡牌类型
		for (int i = 0; i < cardList.size(); i++) {
			// Only counts 4, 2 and 1 are accepted; triples reject.
			if (cardList.get(i).get(1) == 4) {
				fourCards.add(cardList.get(i));
			} else if (cardList.get(i).get(1) == 2) {
				twoCards.add(cardList.get(i));

			} else if (cardList.get(i).get(1) == 1) {
				oneCards.add(cardList.get(i));
			} else {
				// 错误的排列类型
				return cardInfo;
			}
		}

		// 首先判断四带二张数量，如果超过1，则为其它牌型
		// 或者四带对子与四带二个单牌同时存在的时候，也是其他牌型
		// 或者最后一种情况就是四带对子与四带单各不存在的时候，也是其它牌型
		if (fourCards.size() <= 1 && fourCards.size() != 0) {
			// Exactly one four of a kind is needed, with either only pairs or only singles as
			// kickers.
			if ((twoCards.size() > 0 && oneCards.size() > 0) || (twoCards.size() == 0 && oneCards.size() == 0)) {
				return cardInfo;
			}
		} else {
			// 不是四带二 421
			return cardInfo;
		}
		cardInfo.add(fourCards.get(0).get(0));// 设置大小
		if (twoCards.size() == 1) {
			// One pair gives the same type as two singles, "4-1-1"; two pairs give "4-2-2". Other
			// kicker counts, such as one single, leave only the point, which callers treat as
			// invalid.
			cardInfo.add("4-1-1");
		} else if (twoCards.size() == 2) {
			cardInfo.add("4-2-2");
		} else if (oneCards.size() == 2) {
			cardInfo.add("4-1-1");
		}
		return cardInfo;
	}

	/**
	 * 计算222也就是对对下顺牌型
	 */
	static JSONArray calc222CardType(List<List<Integer>> cardList) {
		JSONArray cardInfo = new JSONArray();
		List<List<Integer>> twoCards = new ArrayList<>();
		for (int i = 0; i < cardList.size(); i++) {
			// Every group must be a pair.
			if (cardList.get(i).get(1) == 2) {
				twoCards.add(cardList.get(i));
			} else {
				// 不是对子
				return cardInfo;
			}
		}

		int lianxuTwoCard = 1;
		for (int i = 0; i < twoCards.size(); i++) {
			if (i + 1 < twoCards.size()) {
				if ((twoCards.get(i).get(0) - 1) == twoCards.get(i + 1).get(0)) {
					lianxuTwoCard++;
				}
			}
		}
		// 连续的对子连数大于2.并且对子的牌点数包含2的时候，不符合规则
		if (lianxuTwoCard >= 3 && twoCards.get(0).get(0) == 15) {
			// 包含2-
			return cardInfo;
		}
		if (lianxuTwoCard == twoCards.size() && lianxuTwoCard >= 3) {

			// At least three consecutive pairs are needed: 77 66 55 gives [7,"2-2-2"].
			cardInfo.add(twoCards.get(0).get(0));// 设置大小
			String cardType = "";
			for (int i = 0; i < lianxuTwoCard; i++) {
				cardType += "2-";
			}
			cardType = cardType.substring(0, cardType.length() - 1);
			cardInfo.add(cardType);
		} else {
			// 不存在对对顺
			return cardInfo;
		}
		return cardInfo;
	}

	/**
	 * 计算11也就是单顺牌型
	 */
	static JSONArray calc11CardType(List<List<Integer>> cardList) {
		JSONArray cardInfo = new JSONArray();
		List<List<Integer>> oneCards = new ArrayList<>();
		for (int i = 0; i < cardList.size(); i++) {
			// Groups that are not singles are skipped here; the size check after this loop then
			// rejects the selection.
			if (cardList.get(i).get(1) == 1) {
				oneCards.add(cardList.get(i));
			}
		}
		// 如果全部牌的数量与单牌数量一致，才可能是11类型
		if (cardList.size() != oneCards.size()) {
			return cardInfo;
		}
		int lianxuOneCard = 1;
		for (int i = 0; i < oneCards.size(); i++) {
			if (i + 1 < oneCards.size()) {
				// A link from point 15 is never counted, so a run headed by 15 fails the
				// full-length test.
				if ((oneCards.get(i).get(0) - 1) == oneCards.get(i + 1).get(0) && oneCards.get(i).get(0) != 15) {
					lianxuOneCard++;
				}
			}
		}
		// 如果他们的数量相同，则是单顺
		if (lianxuOneCard == oneCards.size() && lianxuOneCard >= 5) {

			// Needs five or more consecutive singles: 7,6,5,4,3 gives [7,"1-1-1-1-1"].
			cardInfo.add(oneCards.get(0).get(0));// 设置大小

			String cardType = "";
			for (int i = 0; i < lianxuOneCard; i++) {
				cardType += "1-";
			}
			cardType = cardType.substring(0, cardType.length() - 1);
			cardInfo.add(cardType);
		} else {
			// 不符合单顺
			return cardInfo;
		}
		return cardInfo;
	}

}
