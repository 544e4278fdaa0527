/*
 * Provides the desktop side of the common platform calls. Most are empty, exit ends the process,
 * and the version, device id and phone type are fixed or based on the clock. Picking an avatar
 * goes through a Swing file chooser and ends in a queued local command for the game loop.
 */
package mt.abc.game.platform;

import com.badlogic.gdx.Gdx;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import mt.abc.game.config.Constant;
import mt.abc.game.net.Cmd;
import mt.abc.game.net.SocketIOMgr;
import mt.abc.game.net.bean.Action;
import mt.abc.game.platform.imp.IPlatformCommon;

public class DesktopPlatformCommon implements IPlatformCommon {

	@Override
	public void umengEvent(String eventId) {		
		
	}

	@Override
	public void exitApp() {
		System.exit(1);
		Gdx.app.exit();
	}

	@Override
	public void toast(String msg) {
		
	}

	@Override
	public void showProgress(String msg) {
		
	}

	@Override
	public void hideProgress() {
		
	}

	@Override
	public void showWebMoreGame() {
		
	}

	@Override
	public void hideWebMoreGame() {
		
	}

	/**
	 * 桌面版用 Swing 的文件框选图片; 文件框在 Swing 自己的线程上打开, 不挡住渲染线程, 取消就什么都不变
	 */
	@Override
	public void selectImage() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("图片", "png", "jpg", "jpeg", "bmp"));
				// Cancel or closing the dialog returns another option, so useImage is not called.
				if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					useImage(chooser.getSelectedFile());
				}
			}
		});
	}

	/**
	 * 选中的图片: 字节放进 Constant.bytesAvatar, 本地命令 786 排进队列, 由渲染线程换上大厅的头像
	 */
	public void useImage(File file) {
		try {
			// Reads the whole file in one go. If reading fails, the assignment never happens, the
			// old bytes stay and no command is queued.
			Constant.bytesAvatar = Files.readAllBytes(file.toPath());
			// The command is queued rather than executed at once because this runs on the Swing
			// event thread; its executor runs when the queue is next drained.
			SocketIOMgr.emitCmdInClient(new Action(Cmd.ClientUploadingAvatar));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAppVersion() {
		return "v4.0.60-161219.1718";
	}

	/**
	 * Each call gives a new value, so two calls a millisecond apart return different ids.
	 */
	@Override
	public String getDeviceId() {
		// 当前时间作为deviceId
		return System.currentTimeMillis() + "";
	}

	@Override
	public String getPhoneType() {
		return "电脑用户";
	}
	
}
