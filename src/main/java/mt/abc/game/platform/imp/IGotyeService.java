package mt.abc.game.platform.imp;

/**
 * Session and room calls. Rooms are chosen by numeric id.
 */
public interface IGotyeService {
	public void loginSuccess(String _user);
	public void modifyUser(String _user,String _level);
	public void logout();
	public void enterRoom(long _roomID);
	public void quitAllRoom();
	public void showMsgList();
}
