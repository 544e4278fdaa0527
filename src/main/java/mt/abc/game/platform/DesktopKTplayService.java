/*
 * Implements the service interface with empty methods; login, logout and the notification switches
 * have no effect on desktop.
 */
package mt.abc.game.platform;

import mt.abc.game.platform.imp.IKTPlayService;

public class DesktopKTplayService implements IKTPlayService {

	@Override
	public void loginSuccess(String playerId) {

	}

	@Override
	public void logout() {

	}

	@Override
	public void disableNotification() {

	}

	@Override
	public void enableNotification() {
		
	}

}
