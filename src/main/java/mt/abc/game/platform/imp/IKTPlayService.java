/*
 * Declares platform hooks to report login and logout and to turn notifications off or on.
 */
package mt.abc.game.platform.imp;

public interface IKTPlayService {
	/**
	 * @param accountName
	 * 提交登录平台分配的memberId 用于用户上报
	 * */
	public void loginSuccess(String accountName);

	public void logout();
	
	public void disableNotification();
	public void enableNotification();
}
