/*
 * Stand-in for the Youzan shop SDK (com.youzan.sdk): a WeChat app-pay order; the app reads nothing
 * from it.
 */
package com.youzan.sdk.model.trade;

public class WxPayModel {
}
