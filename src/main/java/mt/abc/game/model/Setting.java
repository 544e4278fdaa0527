/*
 * Reads and writes the user's game settings through libGDX Preferences. Static methods each open
 * the same store and flush after every write, so a change persists at once. The audio settings are
 * linked: setMute writes the mute flag and sets background music and sound effects to its
 * opposite.
 */
package mt.abc.game.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import mt.abc.game.config.Constant;

/**
 * 设置
 */
public class Setting {

	/**
	 * 获取亮度
	 * @return
	 */
	public static float getLuminosity(){
		// Defaults to 0.5 when nothing is stored.
		return preferences().getFloat("luminosity", 0.5f);
	}
	/**
	 * 设置亮度
	 * @param luminosity: 亮度
	 */
	public static void setLuminosity(float luminosity){
		preferences().putFloat("luminosity",luminosity).flush();
		// Besides storing the value, applies it to the device at once through the platform helper.
		Constant.platformUtils.changeAppBrightness(luminosity);
	}

	/**
	 * 是否能静音
	 * @return
	 */
	public static boolean canMute(){
		return preferences().getBoolean("canMute", false);
	}

	/**
	 * Clears only the mute flag; unlike setMute(false), it leaves the music and effect flags as
	 * they are.
	 */
	public static void setNoMute(){
		preferences().putBoolean("canMute", false).flush();
	}
	
	/**
	 * 设置静音
	 * @param yes
	 */
	public static void setMute(boolean yes){
		preferences().putBoolean("canMute", yes).flush();
		// Muting disables both audio channels and unmuting enables both, overwriting any earlier
		// individual choices.
		setPlayBackgroud(!yes);
		setPlayEffect(!yes);
	}

	/**
	 * 是否能震动
	 * @return
	 */
	public static boolean canVibrate(){
		return preferences().getBoolean("canVibrate", true);
	}
	
	/** 设置是震动
	 * @param yes
	 */
	public static void setVibrate(boolean yes){
		preferences().putBoolean("canVibrate", yes).flush();
	}

	/**
	 * 是否播放音乐
	 * @return
	 */
	public static boolean canPlayBackgroud(){
		return preferences().getBoolean("canPlayBackgroud", true);
	}
	
	/**
	 * 设置是否播放背景音乐
	 * @param yes
	 */
	public static void setPlayBackgroud(boolean yes){
		preferences().putBoolean("canPlayBackgroud", yes).flush();
	}

	/**
	 * 是否播放音效
	 * @return
	 */
	public static boolean canPlayEffect(){
		return preferences().getBoolean("canPlayEffect", true);
	}
	
	/**
	 * 设置是否播放音效
	 * @param yes
	 */
	public static void setPlayEffect(boolean yes){
		preferences().putBoolean("canPlayEffect", yes).flush();
	}


	public static int getThemeStyle(){
		return preferences().getInteger("themeStyle", 0);
	}

	/**
	 * 当前主题
	 * @param themeStyle 0 1 2
	 */
	public static void setThemeStyle(int themeStyle){
		// Anything outside 0 to 2 falls back to 0; for example, 3 or -1 is stored as 0.
		if(themeStyle > 2 || themeStyle < 0){
			themeStyle = 0;
		}
		preferences().putInteger("themeStyle", themeStyle).flush();

	}

	/**
	 * Looked up through Gdx.app on each call, so the libGDX application must already be running.
	 */
	static Preferences preferences(){
		return Gdx.app.getPreferences("ddz.setting2");
	}


}
