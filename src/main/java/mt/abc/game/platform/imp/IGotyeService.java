/*
 * Declares platform hooks for player sign-in, profile change, logout, room entry and exit, and
 * showing messages.
 */
package mt.abc.game.platform.imp;

public interface IGotyeService {
	public void loginSuccess(String playerId);
	public void modifyUser(String nickName,String sex);
	public void logout();
	public void enterRoom(long roomID);
	public void quitAllRoom();
	public void showMsgList();
}
