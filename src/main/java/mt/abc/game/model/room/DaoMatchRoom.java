/*
 * Holds the settings of one match room as a plain mutable bean: display text and images, entry
 * limit, base score, race and start type, starting chips, multiplier, rewards and daily limit.
 * Setters store values as given, with no checks or conversion, and getters return them unchanged.
 * Only getReward adds behaviour, giving an empty array in place of null. toString gives a one-line
 * text dump of most fields.
 */
package mt.abc.game.model.room;

import java.util.Arrays;

public class DaoMatchRoom {

	private String applyInfo;
	//Bg图片
	private String bgUrl;
	//描述介绍
	private String desc;
	//报名人数限制
	private int maxCount;
	//底分
	private long diFen;
	//比赛场类型
	private int raceType;
	//开始类型：0定时开赛 1:满员开赛
	private int startType;
	//初始积分
	private long startChips;
	//倍数（获得的积分要乘的倍数）
	private long beiShu;
	//标题
	private String title;
	//奖品
	private String[] reward;		
	//比赛每日限制次数
	private long numScreeningCount;
	//标题图片
	private String newTitleUrl;
	//背景图
	private String newBgUrl;
	
	public String getApplyInfo() {
		return applyInfo;
	}
	public void setApplyInfo(String applyInfo) {
		this.applyInfo = applyInfo;
	}
	public String getBgUrl() {
		return bgUrl;
	}
	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	public long getDiFen() {
		return diFen;
	}
	public void setDiFen(long diFen) {
		this.diFen = diFen;
	}
	public int getRaceType() {
		return raceType;
	}
	public void setRaceType(int raceType) {
		this.raceType = raceType;
	}
	public int getStartType() {
		return startType;
	}
	public void setStartType(int startType) {
		this.startType = startType;
	}
	public long getStartChips() {
		return startChips;
	}
	public void setStartChips(long startChips) {
		this.startChips = startChips;
	}
	public long getBeiShu() {
		return beiShu;
	}
	public void setBeiShu(long beiShu) {
		this.beiShu = beiShu;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
	 * in this object; when reward is null a new empty array is built on each call and is not
	 * stored back.
	 */
	public String[] getReward() {
		return reward == null ? new String[]{} : reward;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DaoMatchRoom [applyInfo=");
		builder.append(applyInfo);
		builder.append(", bgUrl=");
		builder.append(bgUrl);
		builder.append(", desc=");
		builder.append(desc);
		builder.append(", maxCount=");
		builder.append(maxCount);
		builder.append(", diFen=");
		builder.append(diFen);
		builder.append(", raceType=");
		builder.append(raceType);
		builder.append(", startType=");
		builder.append(startType);
		builder.append(", startChips=");
		builder.append(startChips);
		builder.append(", beiShu=");
		builder.append(beiShu);
		builder.append(", title=");
		builder.append(title);
		builder.append(", reward=");
		builder.append(Arrays.toString(reward));
		builder.append(", count=");
		builder.append(numScreeningCount);
		builder.append("]");
		return builder.toString();
	}
	/**
	 * Keeps the caller's array by reference; null is accepted, and getReward then yields an empty
	 * array.
	 */
	public void setReward(String[] reward) {
		this.reward = reward;
	}
	public long getNumScreeningCount() {
		return numScreeningCount;
	}
	public void setNumScreeningCount(long numScreeningCount) {
		this.numScreeningCount = numScreeningCount;
	}
	public String getNewTitleUrl() {
		return newTitleUrl;
	}
	public void setNewTitleUrl(String newTitleUrl) {
		this.newTitleUrl = newTitleUrl;
	}
	public String getNewBgUrl() {
		return newBgUrl;
	}
	public void setNewBgUrl(String newBgUrl) {
		this.newBgUrl = newBgUrl;
	}
}
