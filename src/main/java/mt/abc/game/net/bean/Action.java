/*
 * Holds one command as an integer id plus an optional JSON array of data; what selects the
 * executors, and jaData carries the arguments and stays null unless it is set.
 */
package mt.abc.game.net.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * 事件
 */
public class Action {
	/**
	 * 事件类型
	 */
	public int what;
	/**
	 * 事件参数
	 */
	public JSONArray jaData;
	
	public Action(){}
	
	public Action(int what){
		this.what = what;
	}
	
	public Action(int what, JSONArray jaData) {
		this.what = what;
		this.jaData = jaData;
	}
	
	@Override
	public String toString() {
		return "Action [what=" + what + ", jaData=" + jaData + "]";
	}
}
