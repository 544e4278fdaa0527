/*
 * Implements the analytics interface with every method empty, so pay, purchase, reward, item use,
 * room, login, logout and level events are dropped on desktop.
 */
package mt.abc.game.platform;

import mt.abc.game.platform.imp.IUserAnalytics;

public class DesktopUserAnalytics implements IUserAnalytics {

	/*
	 * 充值事件调用
	 */
	@Override
	public void pay(double rmb, String item, int number, double priceGolds, PayChannel channel) {

	}

	/*
	 * 游戏币和参赛券购买
	 */
	@Override
	public void buy(String item, int number, double priceGolds) {
		
	}

	/*
	 * 领取奖励
	 */
	@Override
	public void bonus(String item, double coin) {

	}

	/**
	 * Takes the same item, count and gold price arguments as buy and also records nothing.
	 */
	@Override
	public void use(String item, int number, double priceGolds) {
	}

	@Override
	public void roomStart(int roomType) {
		
	}

	@Override
	public void roomFail(int roomType) {
		
	}

	@Override
	public void roomFinish(int roomType) {
		
	}

	@Override
	public void login(String registerType, String id) {
		
		
	}

	@Override
	public void logout() {

		
	}

	@Override
	public void playerLevel(long level) {
		
	}

}
