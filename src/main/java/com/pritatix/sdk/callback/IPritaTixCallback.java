/*
 * One hook per kind of result: login, pay, logout and quit.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏接收SDK结果的回调，参数均为JSON.
 */
public interface IPritaTixCallback {

    void loginCallBack(String paramString);

    void payCallBack(String paramString);

    void loginOutCallBack(String paramString);

    void quitCallBack(String paramString);
}
