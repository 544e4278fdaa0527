/*
 * Records command arrays in memory, stores them as one JSON array in the libGDX preferences file
 * "roomCmd.log", and plays them back. writing appends an array, and writingFlush replaces the
 * stored value with everything appended so far. The read methods parse the stored array once and
 * cache it, so later flushes are not seen by reads. readying then returns the entries one by one.
 */
package mt.abc.game.utils;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class CmdLogReplay {
	private static final String Key = "cmds";
	private String logFileName = "default";
	private Preferences pfs;
	private JSONArray writeArray;
	private JSONArray readyArray;
	private int index = 0;

	private static CmdLogReplay instance;

	public static CmdLogReplay getInstance() {
		if (instance == null){
			instance = new CmdLogReplay("roomCmd");
		}
		return instance;
	}

	private CmdLogReplay(String logFileName) {
		this.logFileName = logFileName;
		pfs = Gdx.app.getPreferences(this.logFileName + ".log");
		writeArray = new JSONArray();
	}

	public void writing(JSONArray jArray) {
		writeArray.add(jArray);
	}

	public void writingFlush() {
		pfs.putString(Key, writeArray.toString());
		pfs.flush();
	}

	public JSONArray readying() {
		if (readyArray == null) {
			String content = pfs.getString("cmds", new JSONArray().toString());
			readyArray = JSONArray.parseArray(content);
		}
		JSONArray jsonArray;
		if (index < readyArray.size()) {
			jsonArray = readyArray.getJSONArray(index);
		}else{
			jsonArray = null;
		}
		// The cursor advances even past the end, so every call after the last entry returns null.
		index++;
		return jsonArray;
	}
	
	public JSONArray readyingAll() {
		if (readyArray == null) {
			String content = pfs.getString("cmds", new JSONArray().toString());
			readyArray = JSONArray.parseArray(content);
		}
		return readyArray;
	}
}
