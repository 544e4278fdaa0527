package mt.abc.game.platform.imp;

public interface IPlatformPayLogin {

	/**
	* 显示充值页面
	* @param type 充值方式
	* @param amount 充值金额
	*/

	public void showPay(String type, String amount);

	public boolean isSupportWxPay();
	
	/**
	 * 初始化商品并查询结果
	 * @return true 表示同步。中间不可操作。false表示异步，中间可操作
	 */
	public boolean initPayCommodity();

	/**
	* 登录第三方平台
	*/
	public void login(LoginType loginType);

	/**
	 * The two platforms that login accepts.
	 */
	enum LoginType {
		QQ, WX
	}
}
