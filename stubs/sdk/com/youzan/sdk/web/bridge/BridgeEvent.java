/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): the base of the events added to YouzanBridge;
 * subscribe() names the page event it answers.
 */
package com.youzan.sdk.web.bridge;

public abstract class BridgeEvent {
    public abstract String subscribe();
}
