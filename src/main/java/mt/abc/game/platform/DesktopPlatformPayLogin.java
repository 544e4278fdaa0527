/*
 * Desktop payment and login: login and showPay do nothing, isSupportWxPay returns false, and the
 * shop list is built from a fixed JSON text.
 */
package mt.abc.game.platform;

import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.List;

import mt.abc.game.config.Constant;
import mt.abc.game.model.Commodity;
import mt.abc.game.platform.imp.IPlatformPayLogin;

public class DesktopPlatformPayLogin implements IPlatformPayLogin {

	@Override
	public void login(LoginType type) {

	}

	@Override
	public boolean isSupportWxPay() {
		return false;
	}

	@Override
	public boolean initPayCommodity() {
		// Nine fixed commodities. price is 100 times the 元 amount named in detail, for example 200
		// for the 2元 item and 1000 for the 10元 ones.
		String jsonText = "[{\"_id\":\"5358e5bf566b1f6027000001\",\"currency\":\"RMB\",\"detail\":\"2元购买2万游戏币\",\"icon\":\"mall/icon/2.png\",\"name\":\"2万游戏币\",\"price\":200,\"sort\":-1,\"type\":\"游戏币\"},{\"_id\":\"53e5c3714e87c416304d38cb\",\"currency\":\"RMB\",\"detail\":\"5元购买25张参赛券\",\"icon\":\"mall/icon/cs.png\",\"name\":\"25张参赛券\",\"price\":500,\"sort\":0,\"type\":\"参赛券\"},{\"_id\":\"535a2a854e87c411dceb3e1c\",\"currency\":\"RMB\",\"detail\":\"2颗钻石，用于某些高级场次的进入\",\"icon\":\"mall/icon/d.png\",\"name\":\"2颗钻石\",\"price\":200,\"sort\":0,\"type\":\"道具\"},{\"_id\":\"5358e5bf566b1f6027000002\",\"currency\":\"RMB\",\"detail\":\"5元购买5万游戏币\",\"icon\":\"mall/icon/5.png\",\"name\":\"5万游戏币\",\"price\":500,\"sort\":1,\"type\":\"游戏币\"},{\"_id\":\"5358e5bf566b1f6027000003\",\"currency\":\"RMB\",\"detail\":\"10元购买10万游戏币\",\"icon\":\"mall/icon/10.png\",\"name\":\"10万游戏币\",\"price\":1000,\"sort\":2,\"type\":\"游戏币\"},{\"_id\":\"5358e5bf566b1f6027000004\",\"currency\":\"RMB\",\"detail\":\"15元购买15万游戏币\",\"icon\":\"mall/icon/15.png\",\"name\":\"15万游戏币\",\"price\":1500,\"sort\":3,\"type\":\"游戏币\"},{\"_id\":\"5358e5bf566b1f6027000005\",\"currency\":\"RMB\",\"detail\":\"20元购买20万游戏币\",\"icon\":\"mall/icon/20.png\",\"name\":\"20万游戏币\",\"price\":2000,\"sort\":4,\"type\":\"游戏币\"},{\"_id\":\"5358e5bf566b1f6027000006\",\"currency\":\"RMB\",\"detail\":\"30元购买30万游戏币\",\"icon\":\"mall/icon/30.png\",\"name\":\"30万游戏币\",\"price\":3000,\"sort\":5,\"type\":\"游戏币\"},{\"_id\":\"53e5c3644e87c416304d38ca\",\"currency\":\"RMB\",\"detail\":\"10元购买55张参赛券\",\"icon\":\"mall/icon/cs.png\",\"name\":\"55张参赛券\",\"price\":1000,\"sort\":6,\"type\":\"参赛券\"}]";
		// Each object maps onto a Commodity by property name; malformed text would throw here and
		// leave listCommodities untouched.
		List<Commodity> parseArray = JSONArray.parseArray(jsonText, Commodity.class);
		// Sorted in place by Commodity's natural ordering, so the display order does not depend on
		// the order in the text.
		Collections.sort(parseArray);

		// Replaces the shared list as a whole instead of adding to it, so repeated calls do not
		// duplicate entries.
		Constant.listCommodities = parseArray;
		
		// Returns true whenever parsing and sorting finish.
		return true;
	}

	@Override
	public void showPay(String prepay_id,String uname) {
		
	}

}
