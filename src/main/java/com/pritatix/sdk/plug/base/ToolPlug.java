/*
 * Tool plug contract: start is required, while close and eventReport default to doing nothing.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 工具插件：由游戏通过start打开.
 */
public abstract class ToolPlug extends PlugBase {

    /**
     * callable may be null; CheckNet checks for it before calling.
     */
    public abstract void start(Activity act, Callable<Object> callable, String extraInfo);

    public void close() {
    }

    /**
     * 不处理事件的插件什么也不做.
     */
    public void eventReport(Activity act, String key, String param, Callable<Object> callable) {
    }
}
