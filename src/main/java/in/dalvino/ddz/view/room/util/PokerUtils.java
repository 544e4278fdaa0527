/*
 * Lays out a hand of card images and orders cards and card names. getXoffset turns the shared
 * static xOffsetPercent into a horizontal step per card. getCardPosition uses that step to centre
 * the whole hand in a fixed-width area, and sortCardsAnime can sort through sortActor before
 * animating each actor to its slot. Card names are a numeric point followed by one suit character,
 * read by parsePoint and parseFlower, which sorts and RuleUtils rely on.
 */
package in.dalvino.ddz.view.room.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

import mt.abc.game.config.Constant;
import mt.abc.game.utils.TextUtils;

public class PokerUtils {
	
	/**
	 * Base z-index: sortActor gives the card at list position j the index 5000+j, so later cards
	 * draw over earlier ones.
	 */
	private static final int zIndex=5000;
	/**
	 * 手牌区域的宽度
	 */
	private static final float cardGrpWidth=1030;
	/**
	 * 2个牌之间的偏移
	 */
	private static float  xOffsetPercent=0.45f;
	
	/**
	 * Restores the default step ratio, which main overwrites.
	 */
	public static void resetValue()
	{
		xOffsetPercent=0.45f;
	}
	
	/***
	 * 根据手牌张数重置偏移量
	 * @param size
	 * @return
	 */
	private static float calcOffsetPercent(int size)
	{
		float num =0;
		
			// A fixed span is shared over size-1 gaps, so more cards give a smaller ratio.
			num = 927f/(Constant.CardWidth*(size-1));//927 最高 calcOffsetPercent 为1.0
			
		float onlyFloatNum = TextUtils.onlyFloatNum(num);
		
		// The ratio is capped at 0.8 however few cards there are.
		return Math.min(onlyFloatNum,0.8f);
	}
	
	/***
	 * 单牌的x偏移距离-计算是累计偏移
	 * @return
	 */
	public static float getXoffset()
	{
		// Step = 1030/10 * ratio; with the default 0.45 each card sits 46.35 units right of the
		// previous one.
		return cardGrpWidth/10*xOffsetPercent;
	}
	
	public static void main(String[] args) {
		
		// Prints the ratio and step for hands of 20 down to 9 cards, leaving xOffsetPercent at the
		// value for 9.
		for(int i=20;i>8;i--)
		{
			xOffsetPercent=calcOffsetPercent(i);
			System.err.println(i+"\txOffsetPercent:  "+xOffsetPercent+"\tgetXoffset: "+getXoffset());
		}
		
	}
	
	/***
	 * 以动画方式把手牌移动到各自的位置
	 * @param cardPosHand
	 * @param listCardInfos
	 * @param duration 动画时间
	 * @param isSort 是否重新排序
	 */
	public static void sortCardsAnime(Vector2 cardPosHand,List<CardInfo> listCardInfos,float duration,boolean isSort)
	{
		int size = listCardInfos.size();
		
		// Sorting first makes index j match both the sorted order and the z-indexes that sortActor
		// sets.
		if(isSort)
			sortActor(listCardInfos);
				
		for (int j = 0; j < size; j++) {
			CardInfo cardInfo = listCardInfos.get(j);
			cardInfo.setMoveUp(false);
			cardInfo.setActor();
			float cardPosition = getCardPosition(cardPosHand,j,listCardInfos);
			// All cards move to the same y as the hand; only x differs by index.
			cardInfo.getActor().addAction(Actions.moveTo(cardPosition, cardPosHand.y,duration));
		}
		
	}
	
	
	/***
	 * 计算手上的牌的x轴坐标
	 * @param cardPosHand 手部牌的坐标
	 * @param index 第几张牌
	 * @param listCardInfo  手牌列表
	 * @return
	 */
	public static float getCardPosition(Vector2 cardPosHand,int index,List<CardInfo> listCardInfo)
	{

		// Width = one step per card plus the part of a single card that the step does not cover.
		float curCardGrpWidth=(getXoffset()*listCardInfo.size() +Constant.CardWidth*(1-xOffsetPercent)); //总共手牌的 宽度

		// Half the difference centres the group inside the 1030-wide area; it goes negative when
		// the hand is wider.
		float offsetCenter=(cardGrpWidth/2)-(curCardGrpWidth/2);
		
		// Example: the third card (index 2) starts at hand x + 2 steps + offsetCenter.
		return cardPosHand.x + getXoffset()*index + offsetCenter ;
	}
	
	/***
	 * 根据点数和花色对手牌排序, 并重设层级
	 * 3-15  ，大小王 16 ，17
	 * @param listCardInfos
	 * @return
	 */
	public static List<CardInfo> sortActor(List<CardInfo> listCardInfos)
	{
		// Bubble sort in place: higher points first; for equal points the lower suit letter comes
		// first, ignoring case. Example ["3c","10b","10a"] becomes ["10a","10b","3c"].
		for (int i = 0; i < listCardInfos.size() - 1; i++) {//气泡排序  根据花色和牌名 来排序
			for (int j = 0; j < listCardInfos.size() - i - 1; j++) {
				CardInfo cardInfo = listCardInfos.get(j);
				CardInfo cardInfoNext = listCardInfos.get(j + 1);
				if (cardInfo.getPoint() < cardInfoNext.getPoint()) {
					CardInfo temp = listCardInfos.get(j);
					listCardInfos.set(j, listCardInfos.get(j + 1));
					listCardInfos.set(j + 1, temp);
				}
				if (cardInfo.getFlower().compareToIgnoreCase(cardInfoNext.getFlower()) > -1
						&& cardInfo.getPoint() == cardInfoNext.getPoint()) {
					CardInfo temp = listCardInfos.get(j);
					listCardInfos.set(j, listCardInfos.get(j + 1));
					listCardInfos.set(j + 1, temp);
				}
			}
		}
		// Z-indexes are reassigned after the sort so that draw order follows list order.
		for (int j = 0; j < listCardInfos.size(); j++) {
			CardInfo cardInfo = listCardInfos.get(j);
			Image imgCard = cardInfo.getActor();
			imgCard.setZIndex(zIndex+j);
		}
		return listCardInfos;
	}
	
	/**
	 * 根据点数和花色对牌名排序
	 * 3-15  ，大小王 16 ，17
	 * @return
	 */
	public static List<String> sorts(List<String> listCardNames){
		  // Uses the same ordering as sortActor, but on name strings, and re-parses both names at
		  // each comparison; the list passed in is reordered and returned.
		  for (int i = 0; i < listCardNames.size() - 1; i++) {//气泡排序  根据花色和牌名 来排序 比如  a b c d  -- 3  10  10  15  同样是10的话  根据花色a大于b
	            for (int j = 0; j < listCardNames.size() - i - 1; j++) {
	                String name1 = listCardNames.get(j);
	                String name2 = listCardNames.get(j + 1);
	                int curPoint = parsePoint(name1);
	                int nextPoint = parsePoint(name2);
	                String curFlower = parseFlower(name1);
	                String nextFlower = parseFlower(name2);

	                if (curPoint < nextPoint) {
	                    String temp = listCardNames.get(j);
	                    listCardNames.set(j, listCardNames.get(j + 1));
	                    listCardNames.set(j + 1, temp);
	                }
	                if (curFlower.compareToIgnoreCase(nextFlower) > -1
	                        && curPoint == nextPoint) {
	                    String temp = listCardNames.get(j);
	                    listCardNames.set(j, listCardNames.get(j + 1));
	                    listCardNames.set(j + 1, temp);
	                }
	            }
	        }
		 
	        return listCardNames;
	    }
	 
	 
	 /***
	  * 解析点数
	  * @param nameString
	  * @return
	  */
	 public static int parsePoint(String nameString)
	    {
	        int lastIndex=nameString.length()-1;
	        // Everything before the last character is read as an integer: "10a" gives 10; a
	        // non-numeric prefix throws NumberFormatException.
	        return Integer.valueOf(nameString.subSequence(0, lastIndex).toString());
	    }
	    
	    /***
	     * 解析花色
	     * @param nameString
	     * @return
	     */
	    public static String parseFlower(String nameString)
	    {
	        int lastIndex=nameString.length()-1;
	        // The last character is the suit: "10a" gives "a".
	        return nameString.substring(lastIndex);
	    }
	

}
