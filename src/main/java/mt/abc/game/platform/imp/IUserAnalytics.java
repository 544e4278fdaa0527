package mt.abc.game.platform.imp;

/**
 * 用户分析
 */
public interface IUserAnalytics {
	/**
	 * 角色开始进入“炼狱”监听
	 * @param pveNo
	 */
	void roomStart(int pveNo);
	/**
	 * 角色重复进入“炼狱”监听
	 * @param pveNo
	 */
	void roomFail(int pveNo);
	/**
	 * 角色成功打通“炼狱”监听
	 * @param pveNo
	 */
	void roomFinish(int pveNo);
	
	/**
	 * 支付的监听
	 * @param virtualCurrencyAmount 兑换的货币数量
	 * @param currencyType 货币类型
	 * @param PaymentLevel 支付级别
	 * @param payChannel 支付渠道，有：GooglePlay(1)、Zhifubao(2)、WangYing(3)、
	 *  Caifutong(4)、Ydhf(5)、Lthf(6)、Dxhf(7)、Paypal(8);
	 */
	void pay(double virtualCurrencyAmount,String currencyType,int PaymentLevel,double absAmount,PayChannel payChannel);
	
	/**
	 * channelCode runs from 1 to 8 in declaration order, matching the list in the pay comment. A
	 * new channel needs its own explicit code; ordinal() starts at 0 and would not match.
	 */
	enum PayChannel{
		GooglePlay(1),Zhifubao(2),WangYing(3),Caifutong(4),Ydhf(5),Lthf(6),Dxhf(7),Paypal(8);
		public int channelCode;
		PayChannel(int channelCode){
			this.channelCode = channelCode;
		}
	}
	/**
	 * 购买物品监听
	 * @param item
	 * @param itemNumber
	 */
	void buy(String item,int itemNumber,double price);
	/**
	 * 使用物品监听
	 * @param item
	 * @param itemNumber
	 * @param price
	 */
	void use(String item,int itemNumber,double price);
	/**
	 * 奖励监听
	 * @param price 价格
	 * @param reason 原因、奖励来源。eg：付费兑换、系统赠送（签到、升级、邀请）
	 */
	void bonus(String reason,double price);
	/**
	 * 用户分析-用户登录
	 * @param userName 非游客可直接传入userName,游客可传入设备Id
	 * @param ChannelId 渠道Id
	 */
	void login(String userName,String ChannelId);
	/**
	 * 用户分析-用户登出
	 */
	void logout();
	/**
	 * 设置用户等级接口.
	 * @param level
	 */
	void playerLevel(long level);
	
}
