/*
 * Computes hint groups of hand cards that can beat the opponent's last play. tips clears the
 * shared static pools, groups the hand by point into singles, pairs, triples and quads plus two
 * run pools, and sorts each pool ascending. It then dispatches on the type string at index 1 of
 * the JSON array to one getBigger method, which appends candidate groups to allCanPutCards. Every
 * getBigger method except getBiggerDuizi finishes by appending quads and any pair of point 16. All
 * state is static and rebuilt on each call, so calls must not overlap, and the list returned is
 * the shared field that the next call clears.
 */
package in.dalvino.ddz.view.room.util;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class CardTips {

	/**
	 * Result of tips. The caller receives this same object, not a copy, and the next tips call
	 * clears it.
	 */
	private static List<List<CardInfo>> allCanPutCards = new ArrayList<List<CardInfo>>();
	/**
	 * Groups whose point appears four or more times; every size that is not 1, 2 or 3 lands here.
	 */
	private static List<List<CardInfo>> hasSame4Cards = new ArrayList<List<CardInfo>>();
	private static List<List<CardInfo>> hasSame3Cards = new ArrayList<List<CardInfo>>();
	private static List<List<CardInfo>> hasSame2Cards = new ArrayList<List<CardInfo>>();
	private static List<CardInfo> hasSingleCards = new ArrayList<CardInfo>();
	/**
	 * One card per point with one to three copies, excluding points 15 and 16. Points with four
	 * cards never enter this pool, so single-run hints never break a quad.
	 */
	private static List<CardInfo> has1ShunZiCards = new ArrayList<CardInfo>();
	/**
	 * Two-card groups per point, with the same exclusions as has1ShunZiCards. For a triple the
	 * entry is a subList view of its first two cards.
	 */
	private static List<List<CardInfo>> has2ShunZiCards = new ArrayList<List<CardInfo>>();

	/**
	 * Demo that prints hints for sample last plays against a full 54-card deck.
	 */
	public static void main(String[] args) {
		printHintByCardType("单牌", "[16,1]");
		printHintByCardType("三带", "[5,'3-1']");
		printHintByCardType("连队", "[7,'2-2-2']");
		printHintByCardType("连队", "[5,'2-2-2']");
		printHintByCardType("连队", "[14,'2-2-2']");
		printHintByCardType("顺子", "[7,'1-1-1-1-1']");
	}
	
	static void printHintByCardType(String des,String lastPutCardType) {
		// The string is parsed as [highest point, type]. buildCards supplies a full deck, so every
		// possible hint shows up.
		System.err.println(des + "\n    " + "对方牌型：" + lastPutCardType + "\n    " + "提示牌组：" + tips(JSONArray.parseArray(lastPutCardType), buildCards()));
		System.err.println();
	}
	
	/**
	 * Expects index 0 to hold the opponent's highest point and index 1 a type of digit counts
	 * joined by '-', such as "3-1" or "2-2-2". An empty array returns an empty list.
	 */
	public static List<List<CardInfo>> tips(JSONArray lastPutCardType, List<CardInfo> handCardInfos) {
		allCanPutCards.clear();
		//放进一组牌中，相同点数到一组
		hasSame4Cards.clear();
		hasSame3Cards.clear();
		hasSame2Cards.clear();
		hasSingleCards.clear();
		has1ShunZiCards.clear();
		has2ShunZiCards.clear();
		// A type equal to "ab" skips all hint work, and the cleared, empty list is returned.
		if (lastPutCardType.size() > 0 && !lastPutCardType.getString(1).equals("ab")) {

			List<List<CardInfo>> cardInfo = new ArrayList<List<CardInfo>>();
			// Groups cards by point with a linear scan over the groups found so far. Groups keep
			// hand order until the sorts below.
			for (int i = 0; i < handCardInfos.size(); i++) {
				int hasIndex = -1;
				CardInfo card = handCardInfos.get(i);
				for (int j = 0; j < cardInfo.size(); j++) {
					List<CardInfo> oneCards = cardInfo.get(j);
					if (oneCards.size() > 0 && oneCards.get(0).getPoint() == card.getPoint()) {
						hasIndex = j;
						break;
					}
				}
				if (hasIndex != -1) {
					cardInfo.get(hasIndex).add(card);
				} else {
					List<CardInfo> oneCards = new ArrayList<CardInfo>();
					oneCards.add(card);
					cardInfo.add(oneCards);
				}
			}

			// Sorts each point group into pools by size. Size 1, 2 and 3 groups also feed the run
			// pools unless their point is 15 or 16.
			for (int i = 0; i < cardInfo.size(); i++) {
				List<CardInfo> Cards = cardInfo.get(i);
				if (Cards.size() == 1) {
					hasSingleCards.add(Cards.get(0));
					if (checkNot2orWang(Cards.get(0))) {
						has1ShunZiCards.add(Cards.get(0));
					}
				} else if (Cards.size() == 2) {
					hasSame2Cards.add(Cards);
					if (checkNot2orWang(Cards.get(0))) {
						has1ShunZiCards.add(Cards.get(0));
						has2ShunZiCards.add(Cards);
					}
				} else if (Cards.size() == 3) {
					hasSame3Cards.add(Cards);
					if (checkNot2orWang(Cards.get(0))) {
						has1ShunZiCards.add(Cards.get(0));
						has2ShunZiCards.add(Cards.subList(0, 2));
					}
				} else {
					hasSame4Cards.add(Cards);
				}
			}
			// Ascending order lets the helpers take the lowest cards first and lets the run checks
			// compare neighbouring entries.
			sort(hasSingleCards);
			sortList(hasSame2Cards);
			sortList(hasSame3Cards);
			sortList(hasSame4Cards);
			sort(has1ShunZiCards);
			sortList(has2ShunZiCards);
			
			// Exact types "4", "3" and "1" are tested before the prefix tests, because "4-1-1"
			// also starts with "4". For example "3-1" reaches getBiggerSandai, "2" reaches
			// getBiggerDuizi and "2-2-2" reaches getBiggerShuangshun.
			String lastCardType = lastPutCardType.getString(1);
			if (lastCardType.equals("4")) {
				getBiggerEgg(lastPutCardType);
			} else if (lastCardType.equals("3")) {
				getBiggerSanzhang(lastPutCardType);
			} else if (lastCardType.equals("1")) {
				getBiggerDanPai(lastPutCardType);
			} else if (lastCardType.indexOf("4") == 0) {
				getBiggerSidai(lastPutCardType);
			} else if (lastCardType.indexOf("3") == 0) {
				getBiggerSandai(lastPutCardType);
			} else if (lastCardType.indexOf("2") == 0) {
				if (lastCardType.split("-").length == 1) {
					getBiggerDuizi(lastPutCardType);
				} else {
					getBiggerShuangshun(lastPutCardType);
				}
			} else if (lastCardType.indexOf("1") == 0) {
				getBiggerShunzi(lastPutCardType);
			}
		}
		return allCanPutCards;
	}

	/**
	 * Keeps points 15 and 16 out of both run pools.
	 */
	private static boolean checkNot2orWang(CardInfo cardInfo) {
		if (cardInfo.getPoint() == 15 || cardInfo.getPoint() == 16) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * 返回更大的炸弹
	 */
	private static void getBiggerEgg(JSONArray lastCardInfo) {
		// Only quads with a strictly higher point qualify, followed by any pair of point 16.
		int lastBigPont = lastCardInfo.getInteger(0);
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			if (hasSame4Cards.get(i).get(0).getPoint() > lastBigPont) {
				allCanPutCards.add(hasSame4Cards.get(i));
			}
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 返回更大的单牌点如果是 16的话就要把大小鬼都提示出来
	 */
	private static void getBiggerDanPai(JSONArray lastCardInfo) {
		// Trace for main's [16,1]: no single exceeds 16, so only a single named "16a" with point
		// 16 passes the equality branch. Higher pairs and triples are then split into single
		// cards, and all quads are added without any point comparison.
		int lastBigPont = lastCardInfo.getInteger(0);
		for (int i = 0; i < hasSingleCards.size(); i++) {
			CardInfo cardInfo = hasSingleCards.get(i);
			if (cardInfo.getPoint() > lastBigPont) {
				List<CardInfo> cards = new ArrayList<CardInfo>();
				cards.add(cardInfo);
				allCanPutCards.add(cards);
			} else if (cardInfo.getPoint() == lastBigPont && "16a".equals(cardInfo.getName())) {
				List<CardInfo> cards = new ArrayList<CardInfo>();
				cards.add(cardInfo);
				allCanPutCards.add(cards);
			}
		}
		//如果对子 有比手里更大的对子，就把对子里面的牌都拆开提示
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() > lastBigPont) {
				// A pair of point 16 is offered as two separate one-card hints; any other pair
				// offers only its first card.
				if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
					List<CardInfo> cards1 = new ArrayList<CardInfo>();
					cards1.add(hasSame2Cards.get(i).get(0));
					allCanPutCards.add(cards1);
					List<CardInfo> cards2 = new ArrayList<CardInfo>();
					cards2.add(hasSame2Cards.get(i).get(1));
					allCanPutCards.add(cards2);
				} else {
					List<CardInfo> cards = new ArrayList<CardInfo>();
					cards.add(hasSame2Cards.get(i).get(0));
					allCanPutCards.add(cards);
				}
			}
		}
		//如果三张有比手里牌更大的对子，就把三张里面的牌都拆开
		for (int i = 0; i < hasSame3Cards.size(); i++) {
			if (hasSame3Cards.get(i).get(0).getPoint() > lastBigPont) {
				List<CardInfo> cards = new ArrayList<CardInfo>();
				cards.add(hasSame3Cards.get(i).get(0));
				allCanPutCards.add(cards);
			}
		}
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 返回更大的对子：先是更大的对子，然后把3张拆成对子，最后是炸弹
	 */
	private static void getBiggerDuizi(JSONArray lastCardInfo) {
		// Higher pairs come first, then two cards split from higher triples, then every quad
		// whatever its point.
		int lastBigPont = lastCardInfo.getInteger(0);
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() > lastBigPont) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
		for (int i = 0; i < hasSame3Cards.size(); i++) {
			if (hasSame3Cards.get(i).get(0).getPoint() > lastBigPont) {
				// Builds a new two-card list, so the triple in hasSame3Cards is left intact.
				List<CardInfo> cards = new ArrayList<CardInfo>();
				cards.add(hasSame3Cards.get(i).get(0));
				cards.add(hasSame3Cards.get(i).get(1));
				allCanPutCards.add(cards);
			}
		}
		//把炸弹加进去
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
	}

	/*
	 * 返回更大的三张 先把更大的把出三张加上去，然后炸弹，然后大王，所以小牌不用考虑，要不也得拆一个
	 */
	private static void getBiggerSanzhang(JSONArray lastCardInfo) {
		// Only triples with a strictly higher point qualify. Quads and any pair of point 16
		// follow.
		int lastBigPont = lastCardInfo.getInteger(0);
		for (int i = 0; i < hasSame3Cards.size(); i++) {
			if (hasSame3Cards.get(i).get(0).getPoint() > lastBigPont) {
				allCanPutCards.add(hasSame3Cards.get(i));
			}
		}
		//把炸弹加进来
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 返回更大的四带
	 */
	private static void getBiggerSidai(JSONArray lastCardInfo) {
		// For each higher quad, the kicker digit picks either the two lowest single cards or the
		// two lowest pairs as attachments.
		String lastCardType = lastCardInfo.getString(1);
		int lastBigPont = lastCardInfo.getInteger(0);
		//拿相同点数的四个牌
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			if (hasSame4Cards.get(i).get(0).getPoint() > lastBigPont) {
				// Index 2 is the first kicker digit, as in "4-1-1" (two singles) or "4-2-2" (two
				// pairs).
				if (lastCardType.indexOf("1") == 2) {
					// getLowDanpai returns an empty list when it cannot gather the requested
					// count, so this check skips quads that have too few kickers.
					if (getLowDanpai(2).size() > 1) {
						List<CardInfo> cards = new ArrayList<CardInfo>();
						cards.add(hasSame4Cards.get(i).get(0));
						cards.add(hasSame4Cards.get(i).get(1));
						cards.add(hasSame4Cards.get(i).get(2));
						cards.add(hasSame4Cards.get(i).get(3));
						cards.add(getLowDanpai(2).get(0));
						cards.add(getLowDanpai(2).get(1));
						allCanPutCards.add(cards);
					}
				}
				if (lastCardType.indexOf("2") == 2) {
					if (getLowDuizi(2).size() > 1) {
						List<CardInfo> cards = new ArrayList<CardInfo>();
						cards.add(hasSame4Cards.get(i).get(0));
						cards.add(hasSame4Cards.get(i).get(1));
						cards.add(hasSame4Cards.get(i).get(2));
						cards.add(hasSame4Cards.get(i).get(3));
						cards.addAll(getLowDuizi(2).get(0));
						cards.addAll(getLowDuizi(2).get(1));
						allCanPutCards.add(cards);
					}
				}
			}
		}
		//把炸弹加进去
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 返回更大的双顺：循环手里的对子，看哪些连续的对子起始点比对方大
	 */
	private static void getBiggerShuangshun(JSONArray lastCardInfo) {
		//有多长的双顺
		int shuangShunLength = lastCardInfo.getString(1).split("-").length;
		// Lowest point of the opponent's run. For [7,'2-2-2'], the length is 3 and startPoint is
		// 5, so a run of ours must start at 6 or higher.
		int startPoint = lastCardInfo.getInteger(0) - shuangShunLength + 1;
		//首先看我们手里的双顺长度是否必对方的大，大的话循环我们手里的双顺，看哪些可比对方的打
		if (has2ShunZiCards.size() >= shuangShunLength) {
			// The upper bound keeps index + shuangShunLength - 1 inside the pool, so the window
			// never overruns it.
			for (int index = 0; index < has2ShunZiCards.size() - shuangShunLength + 1; index++) {
				//手里的双顺是从小到大摆的，起始点要大于对方的起始点
				if (has2ShunZiCards.get(index).get(0).getPoint() > startPoint) {
					//再比较是一个顺子
					if (isShunzi(index, shuangShunLength)) {
						// Concatenates the consecutive pairs into one hint of 2 × length cards.
						List<CardInfo> tempList = new ArrayList<CardInfo>();
						for (int j = 0; j < shuangShunLength; j++) {
							tempList.addAll(has2ShunZiCards.get(index + j));
						}
						allCanPutCards.add(tempList);
					}
				}
			}
		}
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 从index往后看几个是顺子
	 */
	private static boolean isShunzi(int startIndex, int shuangShunLength) {
		// The pool holds one entry per point in ascending order, so the pairs are consecutive
		// exactly when each point is one below the next.
		boolean isShunzi = true;
		for (int i = startIndex; i < startIndex + shuangShunLength - 1; i++) {
			if (has2ShunZiCards.get(i).get(0).getPoint() != has2ShunZiCards.get(i + 1).get(0).getPoint() - 1) {
				isShunzi = false;
			}
		}
		return isShunzi;

	}

	/*
	 * 返回大的顺子：从每个下标往后看m张是不是顺子，且最大点比对方大
	 */
	private static void getBiggerShunzi(JSONArray lastCardInfo) {
		String lastCardType = lastCardInfo.getString(1);
		int lastBigPont = lastCardInfo.getInteger(0);

		// The run length equals the number of '-' separated counts. For [7,'1-1-1-1-1'], m is 5,
		// and the window's top card at index i+4 must exceed 7.
		int m = lastCardType.split("-").length;

		for (int i = 0; i < has1ShunZiCards.size() - m + 1; i++) {
			// Compares the top card of the window, which is the highest point because the pool is
			// sorted.
			if (has1ShunZiCards.get(i + m - 1).getPoint() > lastBigPont) {
				if (isDanshun(i, m)) {
					if (has1ShunZiCards.size() > m - 1) {
						List<CardInfo> cards = new ArrayList<CardInfo>();
						for (int j = 0; j < m; j++) {
							cards.add(has1ShunZiCards.get(i + j));
						}
						allCanPutCards.add(cards);
					}
				}
			}
		}
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	/*
	 * 判断几个牌是不是顺子：从k个，看m个是大小递增的
	 */
	private static boolean isDanshun(int k, int m) {
		// Stops at the first gap. A window of length 1 counts as a run.
		boolean isShunzi = true;
		for (int i = k; i < k + m - 1; i++) {
			if (has1ShunZiCards.get(i).getPoint() != has1ShunZiCards.get(i + 1).getPoint() - 1) {
				isShunzi = false;
				break;
			}
		}
		return isShunzi;
	}

	/*
	 * 返回更大的三带：找出更大的三张（或飞机），再配上小的单牌或对子
	 */
	private static void getBiggerSandai(JSONArray lastCardInfo) {
		// Each higher triple is tried once with single kickers and once with pair kickers.
		// getsandai ignores the variant whose digit is absent from the type.
		int lastBigPont = lastCardInfo.getInteger(0);

		for (int i = 0; i < hasSame3Cards.size(); i++) {
			if (hasSame3Cards.get(i).get(0).getPoint() > lastBigPont) {
				getsandai(lastCardInfo, 1, i);
				getsandai(lastCardInfo, 2, i);
			}
		}
		for (int i = 0; i < hasSame4Cards.size(); i++) {
			allCanPutCards.add(hasSame4Cards.get(i));
		}
		for (int i = 0; i < hasSame2Cards.size(); i++) {
			if (hasSame2Cards.get(i).get(0).getPoint() == 16) {
				allCanPutCards.add(hasSame2Cards.get(i));
			}
		}
	}

	private static void getsandai(JSONArray lastCardInfo, int oneOrTwo, int i) {
		// The position of the kicker digit gives the number of triples. For "3-1", '1' is at 2, so
		// m is 1; for "3-3-1-1", '1' is at 4, so m is 2. A result of -1 skips this variant.
		int type = lastCardInfo.getString(1).indexOf(oneOrTwo + "");
		if (type > 0) {
			int m = type / 2;
			// Keeps the window i..i+m-1 of triples inside the pool.
			if (hasSame3Cards.size() >= m && i <= hasSame3Cards.size() - m) {
				// Marks the chosen triples before kicker selection, so getDanpaiforSanzhang and
				// getDuiziforSanzhang skip them.
				setSandai(i, m);
				List<CardInfo> cards = new ArrayList<CardInfo>();
				// If the triples are not consecutive, cards stays empty and the check below adds
				// nothing.
				if (isPlane(i, m)) {
					for (int j = 0; j < m; j++) {
						for (int j2 = 0; j2 < 3; j2++) {
							cards.add(hasSame3Cards.get(i + j).get(j2));
						}
					}
				}
				if (cards.size() > 0) {
					// One kicker is taken per triple. An empty result from either helper means too
					// few cards, and no hint is added.
					if (oneOrTwo == 1 && getLowDanpai(m).size() > 0) {
						cards.addAll(getLowDanpai(m));
						allCanPutCards.add(cards);
					} else if (oneOrTwo == 2 && getLowDuizi(m).size() > 0) {
						for (List<CardInfo> list : getLowDuizi(m)) {
							cards.addAll(list);
						}
						allCanPutCards.add(cards);
					}
				}
			}
		}
	}

	/*
	 * 获取小的单牌： 先在没对子的单牌里面取，不够再去对子里面拿，要不够，再去三张里面拿
	 */
	private static List<CardInfo> getLowDanpai(int k) {
		// Fills k single cards from lone singles first, then from the lowest pairs, then from
		// unmarked triples. If k = 2 and there is one lone single, danzhang is 1 and
		// getDanpaiforDuizi(1) adds one card of the lowest pair.
		List<CardInfo> cards = new ArrayList<CardInfo>();
		int danzhang = getDanpaiforDanzhang(k).size();
		if (danzhang < k) {
			// 把单张加进去
			cards.addAll(getDanpaiforDanzhang(k));
			int duizi = getDanpaiforDuizi(k - danzhang).size();
			if (duizi < k - danzhang) {
				cards.addAll(getDanpaiforDuizi(k - danzhang));
				int sandui = getDanpaiforSanzhang(k - danzhang - duizi).size();
				if (sandui < k - danzhang - duizi) {
					// An empty list tells every caller that k cards could not be found.
					cards.clear();
				} else {
					cards.addAll(getDanpaiforSanzhang(k - danzhang - duizi));
				}
			} else {
				cards.addAll(getDanpaiforDuizi(k - danzhang));
			}
		} else {
			cards = getDanpaiforDanzhang(k);
		}
		return cards;
	}

	/*
	 * 判断从下标m开始的k个三张点数是否连续（飞机）
	 */
	private static boolean isPlane(int m, int k) {
		// A single triple, k ≤ 1, always counts as a plane.
		boolean isplane = true;
		if (k > 1) {
			for (int i = m; i < m + k - 1; i++) {
				if (hasSame3Cards.get(i).get(0).getPoint() != hasSame3Cards.get(i + 1).get(0).getPoint() - 1) {
					isplane = false;
				}
			}
			return isplane;
		} else {
			return isplane;
		}
	}

	/*
	 * 把单牌补够k
	 */
	private static List<CardInfo> getDanpaiforDanzhang(int k) {
		// Returns the k lowest singles, or all of them when there are fewer than k.
		List<CardInfo> cards = new ArrayList<CardInfo>();
		sort(hasSingleCards);
		if (k < hasSingleCards.size() + 1) {
			for (int i = 0; i < k; i++) {
				cards.add(hasSingleCards.get(i));
			}
			return cards;
		} else {
			cards.addAll(hasSingleCards);
			return cards;
		}
	}

	/*
	 * 从对子中补单牌：对子不够时全部拿出，否则从最小的对子开始拆
	 */
	private static List<CardInfo> getDanpaiforDuizi(int k) {
		// If k exceeds the number of cards held in pairs, all pair cards are returned. Otherwise
		// cards come from the lowest pairs in order; for example, k = 3 with two pairs gives both
		// cards of the first pair and one card of the second. Branches whose pair count is too
		// small return an empty list.
		List<CardInfo> cards = new ArrayList<CardInfo>();
		sortList(hasSame2Cards);
		if (k >= hasSame2Cards.size() * 2 + 1) {
			for (List<CardInfo> list : hasSame2Cards) {
				cards.addAll(list);
			}
			return cards;
		} else if (k < 3) {
			if (hasSame2Cards.size() > 0) {
				for (int i = 0; i < k; i++) {
					cards.add(hasSame2Cards.get(0).get(i));
				}
				return cards;
			}
		} else if (k < 5) {
			if (hasSame2Cards.size() > 1) {
				for (int i = 0; i < 2; i++) {
					cards.add(hasSame2Cards.get(0).get(i));
				}
				for (int i = 0; i < k - 2; i++) {
					cards.add(hasSame2Cards.get(1).get(i));
				}
				return cards;
			}
		} else {
			if (hasSame2Cards.size() > 2) {
				for (int i = 0; i < 2; i++) {
					cards.add(hasSame2Cards.get(0).get(i));
				}
				for (int i = 0; i < 2; i++) {
					cards.add(hasSame2Cards.get(1).get(i));
				}
				cards.add(hasSame2Cards.get(2).get(0));
				return cards;
			}
		}
		return cards;

	}

	/*
	 * 从三张里面补单牌：跳过已用作三带的三张
	 */
	private static List<CardInfo> getDanpaiforSanzhang(int k) {
		// 把sandai的三个牌去除，放在一个数组中
		List<List<CardInfo>> newThreeCards = new ArrayList<List<CardInfo>>();
		// Checks only the first card, because setSandai marks every card of a triple together.
		for (List<CardInfo> list : hasSame3Cards) {
			if (!list.get(0).isSandai()) {
				newThreeCards.add(list);
			}
		}
		sortList(newThreeCards);
		return getNewThreeCards(newThreeCards, k);
	}

	/**
	 * For k < 4, takes k cards from the lowest triple; otherwise takes the whole lowest triple
	 * plus k-3 cards from the next. Returns an empty list when there are too few triples.
	 */
	private static List<CardInfo> getNewThreeCards(List<List<CardInfo>> newThreeCards, int k) {
		List<CardInfo> cards = new ArrayList<CardInfo>();
		if (k < 4) {
			if (newThreeCards.size() > 0) {
				for (int i = 0; i < k; i++) {
					cards.add(newThreeCards.get(0).get(i));
				}
				return cards;
			}
		} else {
			if (newThreeCards.size() > 1) {
				for (CardInfo card : newThreeCards.get(0)) {
					cards.add(card);
				}
				for (int i = 0; i < k - 3; i++) {
					cards.add(newThreeCards.get(1).get(i));
				}
				return cards;
			}
		}
		return cards;
	}

	/*
	 * 取k个小的对子：先从对子里取，不够再从三张里拆
	 */
	private static List<List<CardInfo>> getLowDuizi(int k) {
		// Takes k lowest pairs, then splits pairs out of unmarked triples. Returns an empty list
		// if k pairs cannot be found in total.
		List<List<CardInfo>> cards = new ArrayList<List<CardInfo>>();
		int duizi = getDuiziforDuizi(k).size();
		if (duizi < k) {
			// 把对子加进去
			cards.addAll(getDuiziforDuizi(k));
			int sanzhang = getDuiziforSanzhang(k - duizi).size();
			if (sanzhang < k - duizi) {
				cards.clear();
			} else {
				cards.addAll(getDuiziforSanzhang(k - duizi));
			}

		} else {
			cards = getDuiziforDuizi(k);
		}
		return cards;
	}

	/*
	 * 从对子中补对子：
	 */
	private static List<List<CardInfo>> getDuiziforDuizi(int k) {
		// Returns the k lowest pairs, or all of them when there are fewer than k.
		List<List<CardInfo>> cards = new ArrayList<List<CardInfo>>();
		sortList(hasSame2Cards);
		if (k < hasSame2Cards.size() + 1) {
			for (int i = 0; i < k; i++) {
				cards.add(hasSame2Cards.get(i));
			}
			return cards;
		} else {
			cards.addAll(hasSame2Cards);
			return cards;
		}
	}

	/*
	 * 从三张里面补对子：
	 */
	private static List<List<CardInfo>> getDuiziforSanzhang(int k) {
		// 把sandai的三个牌去除，放在一个数组中
		List<List<CardInfo>> newThreeCards = new ArrayList<List<CardInfo>>();
		for (List<CardInfo> list : hasSame3Cards) {
			if (!list.get(0).isSandai()) {
				newThreeCards.add(list);
			}
		}
		sortList(newThreeCards);
		return getDuiziNewThreeCards(newThreeCards, k);
	}

	/**
	 * Builds new two-card lists from the first k triples and returns an empty list when fewer than
	 * k triples exist. The triples themselves stay unchanged.
	 */
	private static List<List<CardInfo>> getDuiziNewThreeCards(List<List<CardInfo>> newThreeCards, int k) {
		List<List<CardInfo>> cards = new ArrayList<List<CardInfo>>();

		if (k < newThreeCards.size() + 1) {
			for (int i = 0; i < k; i++) {
				List<CardInfo> card = new ArrayList<CardInfo>();
				card.add(newThreeCards.get(i).get(0));
				card.add(newThreeCards.get(i).get(1));
				cards.add(card);
			}
			return cards;
		} else {
			return cards;
		}
	}

	/*
	 * 将一组牌按点数排序
	 */
	private static List<CardInfo> sort(List<CardInfo> list) {
		// Bubble sort by point, done in place; the list returned is the argument itself.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < list.size() - i - 1; j++) {
				if (list.get(j).getPoint() > list.get(j + 1).getPoint()) {
					CardInfo temp = list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}

	/**
	 * Same bubble sort, keyed on the point of each group's first card.
	 */
	private static List<List<CardInfo>> sortList(List<List<CardInfo>> list) {
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < list.size() - i - 1; j++) {
				if (list.get(j).get(0).getPoint() > list.get(j + 1).get(0).getPoint()) {
					List<CardInfo> temp = list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}

	/**
	 * Builds a full deck of 54 cards: points 3 to 15 with four suffixes each, plus "16a" and
	 * "16b".
	 */
	private static List<CardInfo> buildCards() {
		List<CardInfo> tempList = new ArrayList<CardInfo>();
		String[] flower = { "a", "b", "c", "d" };
		CardInfo card;
		for (int i = 0; i < flower.length; i++) {
			for (int j = 3; j <= 15; j++) {
				card = new CardInfo(j + flower[i]);
				tempList.add(card);
			}
		}
		tempList.add(new CardInfo("16a"));
		tempList.add(new CardInfo("16b"));
		sort(tempList);
		return tempList;
	}

	/*
	 * 把从m开始的n个三张标记为三带，其余的清除标记
	 */
	private static void setSandai(int m, int n) {
		// Clears every mark first, so marks left by an earlier getsandai call do not hide triples
		// from the kicker helpers.
		for (List<CardInfo> list : hasSame3Cards) {
			for (CardInfo card : list) {
				card.setSandai(false);
			}
		}
		for (int i = 0; i < n; i++) {
			for (CardInfo card : hasSame3Cards.get(m + i)) {
				card.setSandai(true);
			}
		}
	}

}
