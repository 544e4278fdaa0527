/*
 * Implements the service interface with empty methods, so on desktop login, profile changes, room
 * entry and exit, and the message list all do nothing.
 */
package mt.abc.game.platform;

import mt.abc.game.platform.imp.IGotyeService;

public class DesktopGotyeService implements IGotyeService {

	@Override
	public void loginSuccess(String playerId) {
		
	}

	@Override
	public void modifyUser(String nickName, String sex) {

	}

	@Override
	public void logout() {

	}

	@Override
	public void enterRoom(long roomID) {
		
	}

	@Override
	public void quitAllRoom() {

	}

	@Override
	public void showMsgList() {
		
	}

}
