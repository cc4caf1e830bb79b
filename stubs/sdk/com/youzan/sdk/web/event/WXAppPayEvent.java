/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the event for paying an order in the WeChat
 * app; subclasses implement call.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.trade.WxPayModel;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class WXAppPayEvent extends BridgeEvent {

    @Override
    public String subscribe() {
        return "wxAppPay";
    }

    public abstract void call(IBridgeEnv env, WxPayModel model);
}
