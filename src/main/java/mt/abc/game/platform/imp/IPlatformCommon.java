package mt.abc.game.platform.imp;

/**
 * Calls the game makes into the platform: exit, toasts, progress, web pages, image picking and
 * device details.
 */
public interface IPlatformCommon {
	public void umengEvent(String eventId);

	public void exitApp();

	public void toast(String msg);
	/**
	 * 显示进度条
	 * @param msg 进度条显示文字
	 */
	public void showProgress(String msg);
	
	public void hideProgress();
	
	public void showWebMoreGame();
	public void hideWebMoreGame();

	public void selectImage();

	/**
	 * 获取应用版本号
	 * @return 版本号
	 */
	public String getAppVersion();
	
	/**
	 * 获取手机硬件ID
	 * @return 手机硬件ID
	 */
	public String getDeviceId();
	
	/**
	 * 获取生产商和手机型号
	 * @return eg CMILA ZTE-B LA-TEG 2.2.1_v80131.01
	 */
	public String getPhoneType();
}
