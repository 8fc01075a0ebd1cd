/*
 * Hands a fixed user-info string to page JavaScript through a getter marked with
 * @JavascriptInterface.
 */
package com.pritatix.sdk.js;

import android.webkit.JavascriptInterface;

/**
 * 网页通过它取得进入页面的用户和角色信息(JSON).
 */
public class RoleInfoObject {
    private final String userInfo;

    public RoleInfoObject(String userInfo) {
        this.userInfo = userInfo;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return userInfo;
    }
}
