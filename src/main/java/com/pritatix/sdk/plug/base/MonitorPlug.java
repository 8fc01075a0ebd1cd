/*
 * Analytics plug contract: four hooks each subclass must implement, plus the optional init.
 */
package com.pritatix.sdk.plug.base;

/**
 * 统计插件：接收事件、注册、登录和支付.
 */
public abstract class MonitorPlug extends PlugBase {

    public abstract void eventReport(String eventCode, String eventData);

    public abstract void register(String type);

    public abstract void login(String channelUserId);

    public abstract void pay(String channelUserId);
}
