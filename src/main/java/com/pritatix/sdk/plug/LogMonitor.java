/*
 * A monitor plug that turns every callback it receives, init included, into one event-log line
 * through ExceptionReportUtil, tagged with the configured game and channel type.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 日志统计插件：把收到的事件记到SDK的日志里.
 */
public class LogMonitor extends MonitorPlug {
    /**
     * Set by init and passed along as the Context for each record.
     */
    private Activity mActivity;

    @Override
    public void init(Activity act) {
        mActivity = act;
        record("init", "");
    }

    @Override
    public void eventReport(String eventCode, String eventData) {
        record(eventCode, eventData);
    }

    @Override
    public void register(String type) {
        record("register", type);
    }

    @Override
    public void login(String channelUserId) {
        record("login", channelUserId);
    }

    @Override
    public void pay(String channelUserId) {
        record("pay", channelUserId);
    }

    /**
     * Reads game and channelType on every call, so values loaded after init still appear in the
     * log.
     */
    private void record(String eventCode, String eventData) {
        ExceptionReportUtil.eventLog(mActivity, eventCode, eventData, PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME),
                PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
    }
}
