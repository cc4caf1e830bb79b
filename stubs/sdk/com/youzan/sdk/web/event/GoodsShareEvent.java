/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the event for sharing the shown goods;
 * subclasses implement call.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.BridgeEvent;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class GoodsShareEvent extends BridgeEvent {

    @Override
    public String subscribe() {
        return "share";
    }

    public abstract void call(IBridgeEnv env, GoodsShareModel model);
}
