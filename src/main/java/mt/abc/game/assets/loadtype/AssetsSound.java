/*
 * Holds audio paths and playback helpers. A static initializer fills three sets with full sound
 * paths (shared, male voice, female voice), and playback looks sounds up by that same full path in
 * mapSounds, which nothing here fills. Effect calls first check the setting, then turn a short
 * name such as "rocket_man" into "data/sound/cn/rocket_man.ogg". playChuPaiSound builds such a
 * short name from a played hand's computed type and point. Background music is one lazily created
 * Music instance, and vibration calls are gated by settings.
 */
package mt.abc.game.assets.loadtype;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import in.dalvino.ddz.view.room.util.RuleUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mt.abc.game.model.Setting;
import mt.abc.game.model.User;

/**
 * 音效 资源加载
 * 
 */
public class AssetsSound {

	/**
	 * 公共 - 音效
	 */
	public enum SoundCommon {


		/** 飞机 */
		sound飞机("data/sound/feiji.mp3"),
		/** 炸弹 */
		sound炸弹("data/sound/zhadan.mp3"),
		/** 火箭 */
		sound火箭("data/sound/huojian.mp3"),
		/** 连队 */
		sound连队("data/sound/liandui.mp3"),
		/** 顺子 */
		sound顺子("data/sound/shunzi.mp3"),
		/**
		 * Constants from here on keep full paths like the ones above; the last one is an ogg file,
		 * not mp3.
		 */
		sound发牌("data/sound/putcard.mp3"),
		sound点击按钮("data/sound/clickButton.mp3"),
		sound鞭炮("data/sound/bianpao.mp3"),
		sound滴答("data/sound/dida.mp3"),
		sound点击牌("data/sound/clickcard.mp3"),
		sound点击("data/sound/click.ogg"),
		;

		SoundCommon(String fileName) {
			this.fileName = fileName;
		}

		/**
		 * Full path, used both as a set entry and as the mapSounds key in playSound.
		 */
		public String fileName;
	}
	
	/**
	 * 公共 - 音效
	 */
	public static final Set<String> listSoundCommon = new HashSet<>();
	/**
	 * Each holds 55 distinct paths built by loadSoundForSex for one voice.
	 */
	public static final Set<String> listSoundMan = new HashSet<>();
	public static final Set<String> listSoundWoman = new HashSet<>();
	/**
	 * Keyed by full path; a missing key only logs an error when played.
	 */
	public static final Map<String,Sound> mapSounds = new HashMap<>();
	/**
	 * Created on first playBgm or stopBgm call and reused afterwards.
	 */
	static Music music背景乐;
	
	static {
		listSoundCommon.clear();

		listSoundMan.clear();
		listSoundWoman.clear();
		loadSoundForSex("man", listSoundMan);
		loadSoundForSex("woman", listSoundWoman);

		// Adds 100 to 111 and 200 to 211, so 24 numbered paths; with the 8 fixed names and 11 enum
		// paths the set holds 43 entries.
		for (int i = 0; i < 12; i++) {
			listSoundCommon.add("data/sound/cn/"+(100+i)+".ogg");
			listSoundCommon.add("data/sound/cn/"+(200+i)+".ogg");
		}
		listSoundCommon.add("data/sound/cn/bomb.ogg");
		listSoundCommon.add("data/sound/cn/fail.ogg");

		listSoundCommon.add("data/sound/cn/win.ogg");
		listSoundCommon.add("data/sound/cn/farmer_win.ogg");
		listSoundCommon.add("data/sound/cn/lord_win.ogg");
		listSoundCommon.add("data/sound/cn/wincup.ogg");
		listSoundCommon.add("data/sound/cn/fp.ogg");
		listSoundCommon.add("data/sound/cn/chupai.ogg");

		for (SoundCommon soundCommon : SoundCommon.values()) {
			listSoundCommon.add(soundCommon.fileName);
		}
	}

	/**
	 * Passes false because the enum already stores the full path, so no prefix or extension is
	 * added.
	 */
	public static void playSound(SoundCommon soundCommon) {
		playSoundByFileName(soundCommon.fileName, false);
	}
	
	/**
	 * Adds prefix and extension, so "zhadan_woman" becomes "data/sound/cn/zhadan_woman.ogg".
	 */
	public static void playSoundByFileName(String soundFileName) {
		playSoundByFileName(soundFileName, true);
	}
	
	static void playSoundByFileName(String soundFileName, boolean needPrex) {
		if (!Setting.canPlayEffect()) {
			return;
		}
		
		String tempSoundFileName = needPrex ? "data/sound/cn/" + soundFileName + ".ogg" : soundFileName;
		Sound sound = mapSounds.get(tempSoundFileName);
		// Logs and returns without throwing, so a missing sound leaves the game silent rather than
		// crashing.
		if (sound == null) {
			Gdx.app.error("AssetSound 播放 sound 为 null", tempSoundFileName);
		} else {
			sound.play(1f);
		}
	}
	
	public static void playBgm() {
		if (music背景乐 == null) {
			music背景乐 = Gdx.audio.newMusic(Gdx.files.internal("data/sound/background_music.ogg"));
		}
		// Only the first call creates the Music; later calls reuse it and play only if the setting
		// allows.
		if (Setting.canPlayBackgroud()) {
			music背景乐.play();
			music背景乐.setVolume(0.6f);
			music背景乐.setLooping(true);
		}
		
	}
	
	public static void stopBgm() {
		// Creates the Music even when only stopping, so stopBgm never meets a null field.
		if (music背景乐 == null) {
			music背景乐 = Gdx.audio.newMusic(Gdx.files.internal("data/sound/background_music.ogg"));
		}
		music背景乐.stop();
	}
	
	public static void playChuPaiSound(boolean isWinLast, List<String> listPutCards, User beanUser) {
		// The first element is the rank point and the second the type code; only the branches
		// below turn these into a short sound name.
		JSONArray lastCardInfo = RuleUtils.calcCardType(listPutCards);
		int point = lastCardInfo.getInteger(0);
		String type = lastCardInfo.getString(1);
		
		// Rocket and bomb are checked first, so they keep their own sound even when isWinLast is
		// true.
		if (type.equals("ab")) {
			String soundFileName = "rocket_" + beanUser.getSex();
			playSoundByFileName(soundFileName);
		} else if (type.equals("4")) {
			String soundFileName = "zhadan_" + beanUser.getSex();
			playSoundByFileName(soundFileName);
		}  else {
			if (isWinLast) {
				// MathUtils.random(1, 3) includes both ends, matching the dani_1 to dani_3 names
				// built in loadSoundForSex.
				String soundFileName = "dani_" + beanUser.getSex() + "_" + MathUtils.random(1, 3);
				playSoundByFileName(soundFileName);
			} else {
				if (type.equals("3")) {//三张（不带牌）
					String soundFileName = "3zhang_" + beanUser.getSex();
					playSoundByFileName(soundFileName);
				} else if (type.equals("1")) {//单张
					// Point 16 is checked by card text: "16a" picks variant 2, any other card
					// variant 1, both under index 13.
					if (point == 16) {
						String cardName = listPutCards.get(0);
						boolean isBigWang = "16a".equals(cardName);
						String soundFileName = "one_13_" + beanUser.getSex() + "_" + (isBigWang ? 2 : 1);
						playSoundByFileName(soundFileName);
					} else { 
						// Point 3 gives one_0 and point 15 gives one_12, the top index
						// loadSoundForSex builds.
						String soundFileName = "one_"+ (point - 3) + "_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					}
				} else if (type.indexOf("4")==0){
					if (type.indexOf("1") > 0) {
						String soundFileName = "4dai2_1_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					} else {
						String soundFileName = "4dai2_2_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					}
				}  else if (type.indexOf("3")==0) {//三带，飞机
					// Exact "3" was handled above; a two-part type with "1" or "2" after the first
					// character picks the 3dai sounds, and any other shape falls back to feiji.
					if (type.split("-").length == 2) {
						if (type.indexOf("1") > 0) {
							String soundFileName = "3dai1_" + beanUser.getSex();
							playSoundByFileName(soundFileName);
						} else if (type.indexOf("2") > 0) {
							String soundFileName = "3dai2_" + beanUser.getSex();
							playSoundByFileName(soundFileName);
						} else {
							String soundFileName = "feiji_" + beanUser.getSex();
							playSoundByFileName(soundFileName);
						}
					} else {
						String soundFileName = "feiji_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					}
				} else if (type.indexOf("2")==0) {//对子、连对
					// A one-part type starting with "2" is a pair, named by point - 3 like
					// singles.
					if (type.split("-").length == 1) {//对子
						String soundFileName = "two_"+ (point - 3) + "_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					} else {//连对
						String soundFileName = "liandui_" + beanUser.getSex();
						playSoundByFileName(soundFileName);
					}
				} else if (type.indexOf("1")==0) {//单顺
					String soundFileName = "shun_"+ beanUser.getSex();
					playSoundByFileName(soundFileName);
				}
			}
		}
	}
	
	  public static void vibrate (int milliseconds) {
		  if (Setting.canVibrate()) {
			  Gdx.input.vibrate(milliseconds);
		  }
		}

	  public static void vibrate (long[] pattern, int repeat) {
		  if (Setting.canVibrate()) {
			  Gdx.input.vibrate(pattern, repeat);
		  }
		}
	  
	/**
	 * Only adds path strings to the given set; no audio is loaded here.
	 */
	public static void loadSoundForSex(String sex, Set<String> listSoundNames) {
		// Indexes 0 to 12 cover the one_ and two_ keys built from point - 3 in playChuPaiSound.
		for (int i = 0; i < 13; i++) {
			listSoundNames.add("data/sound/cn/one_"+i+"_"+sex+".ogg");
			listSoundNames.add("data/sound/cn/two_"+i+"_"+sex+".ogg");
		}
		// Runs for i = 1 and 2, adding four paths each time.
		for (int i = 1; i < 3; i++) {
			listSoundNames.add("data/sound/cn/one_13_"+sex+"_"+i+".ogg");//小王，大王
			listSoundNames.add("data/sound/cn/3dai"+i+"_"+sex+".ogg");//带1，带2
			listSoundNames.add("data/sound/cn/4dai2_"+i+"_"+sex+".ogg");//四带二
			listSoundNames.add("data/sound/cn/bao" + i +"_"+sex+".ogg");
		}
		// Adds buchu variants 1 to 4.
		for (int i = 1; i < 5; i++) {
			listSoundNames.add("data/sound/cn/buchu_"+sex+"_"+i+".ogg");
		}
		listSoundNames.add("data/sound/cn/zhadan_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/rocket_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/jiabei_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/bujiabei_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/bujiao_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/buqiang_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/shun_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/liandui_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/3zhang_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/feiji_"+sex+".ogg");
		listSoundNames.add("data/sound/cn/jiaodizhu_"+sex+".ogg");

		// Runs for i = 1 to 3; the dani names here are the ones playChuPaiSound picks at random.
		for (int i = 1; i < 4; i++) {
			listSoundNames.add("data/sound/cn/dani_"+sex+"_" + i +".ogg");
			listSoundNames.add("data/sound/cn/rob_"+sex+"_" + i + ".ogg");
		}
	}
}
