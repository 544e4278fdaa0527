/*
 * Desktop storage and display helpers: external storage always counts as present, the resource
 * folder sits under libGDX's external storage path, and brightness changes are only logged.
 */
package mt.abc.game.platform;

import com.badlogic.gdx.Gdx;

import java.io.File;

import mt.abc.game.platform.imp.IPlatformUtils;
import mt.abc.game.utils.LogFast;

public class DesktopPlatformUtils implements IPlatformUtils {

	@Override
	public boolean isSDcardExist() {
		return true;
	}

	@Override
	public String getExternalStorageDirectory() {
		// Ends with a separator so callers can append file names directly; for example, a base
		// path of /home/u/ gives /home/u/abcGameRes/.
		return Gdx.files.getExternalStoragePath() + "abcGameRes" + File.separator;
	}

	@Override
	public void changeAppBrightness(float brightness) {
		LogFast.info("改变屏幕的亮度:" + brightness);
	}

}
