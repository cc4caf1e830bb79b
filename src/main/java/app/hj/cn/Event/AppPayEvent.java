package app.hj.cn.Event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.WXAppPayEvent;

/**
 * Subclass of the WeChat app-pay bridge event; call does nothing here.
 */
public final class AppPayEvent extends WXAppPayEvent {

	@Override
	public void call(IBridgeEnv env, WxPayModel model) {
	}
}
