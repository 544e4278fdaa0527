/*
 * Holds one player's account, score and progress figures, with plain getters and setters.
 * toJsonString writes one subset of the fields to JSON, while toString lists a different subset as
 * text. Display helpers pass the numeric fields through TextUtils.addDouHao. Nicknames set through
 * the setter are filtered by a shared BadWord instance, and a static helper supplies one lazily
 * built test user.
 */
package mt.abc.game.model;

import com.alibaba.fastjson.JSONObject;

import in.dalvino.ddz.BadWord;

import mt.abc.game.utils.TextUtils;

public class User {
	
	
	/**
	 * Display strings for numeric fields; the other getDouSpace methods follow the same pattern.
	 */
	public String getDouSpaceLevel(){
		return TextUtils.addDouHao(level);
	}
	public String getDouSpaceScore(){
		return TextUtils.addDouHao(score);
	}

	public String toJsonString(){
		// Omits locate, jiangPai, winCount, playCount, quan and zuiDaJiangPai, so they are not
		// carried in this JSON.
		JSONObject jsObj = new JSONObject();
		jsObj.put("gameId", gameId);
		jsObj.put("id", id);
		jsObj.put("score", score);
		jsObj.put("name", name);
		jsObj.put("pwd", pwd);
		jsObj.put("avatar", avatar);
		jsObj.put("level", level);
		jsObj.put("nickName", nickName);
		jsObj.put("sex", sex);
		return jsObj.toString();
		
	}
	
	private String	gameId;
	private String	id;
	private long	score		= 0;
	
	/**
	 * These counters are absent from the constructor and from both string forms, and they start at
	 * 0.
	 */
	private long	jiangPai	= 0;
	private long	winCount	= 0;	//赢的次数
	private long	playCount	= 0;	//玩的次数
	private long	quan 		= 0;
	private int		zuiDaJiangPai = 0;
	private String	name;
	private String	pwd;
	private String	avatar;
	private String	locate;
	private long	level		= 0;
	private String	nickName;
	private String	sex			= "man";
	
	
	public User() {
	}
	public String getGameId() {
		return gameId;
	}
	
	/**
	 * Assigns nickName directly, so a name given here skips the BadWord filter that setNickName
	 * applies.
	 */
	public User(String gameId, String id,long score, String name, String pwd, String avatar,
			String locate, long level, String nickName, String sex) {
		super();
		this.gameId = gameId;
		this.id = id;
		this.score = score;
		this.name = name;
		this.pwd = pwd;
		this.avatar = avatar;
		this.locate = locate;
		this.level = level;
		this.nickName = nickName;
		this.sex = sex;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public long getScore() {
		return score;
	}
	public void setScore(long score) {
		this.score = score;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getLocate() {
		return locate;
	}
	public void setLocate(String locate) {
		this.locate = locate;
	}
	public long getLevel() {
		return level;
	}
	public void setLevel(long level) {
		this.level = level;
	}
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		// Filtered on every set, with matched words replaced by "*" before storing.
		this.nickName =  BAD_WORD.replace(nickName, "*");
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	
	@Override
	public String toString() {
		return "User [gameId=" + gameId + ", id=" + id + ", score=" + score
				+ ", name=" + name + ", pwd=" + pwd + ", avatar=" + avatar
				+ ", locate=" + locate + ", level=" + level + ", nickName="
				+ nickName + ", sex=" + sex + "]";
	}
	/**
	 * One filter shared by all instances, created when the class is initialized.
	 */
	public static final BadWord BAD_WORD = new BadWord(); 
	
	
	public static User user;
	/**
	 * Creates the shared test user on the first call and returns the same instance afterwards.
	 * Because user is public it can be reassigned from outside, and any non-null value is returned
	 * as is.
	 */
	public static User instantTestUser(){
		if(user == null){
			user = new User("0", "0", 10L, "玩家我", "0", "头像", "地区", 1500L, "玩家我", "man");
		}
		return user;
	}
	
	public String getDouSpaceJiangPai(){
		return TextUtils.addDouHao(jiangPai);
	}
	
	public String getDouSpaceQuan(){
		return TextUtils.addDouHao(quan);
	}
	
	public long getJiangPai() {
		return jiangPai;
	}
	public void setJiangPai(long jiangPai) {
		this.jiangPai = jiangPai;
	}
	public long getWinCount() {
		return winCount;
	}
	public void setWinCount(long winCount) {
		this.winCount = winCount;
	}
	public long getPlayCount() {
		return playCount;
	}
	public void setPlayCount(long playCount) {
		this.playCount = playCount;
	}
	public long getQuan() {
		return quan;
	}
	public void setQuan(long quan) {
		this.quan = quan;
	}
	public int getZuiDaJiangPai() {
		return zuiDaJiangPai;
	}
	public void setZuiDaJiangPai(int zuiDaJiangPai) {
		this.zuiDaJiangPai = zuiDaJiangPai;
	}
	
	
}
