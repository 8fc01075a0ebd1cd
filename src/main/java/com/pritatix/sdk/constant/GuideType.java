/*
 * Each constant keeps the string code that getType returns, "0" for NON_EXECUTE through "2" for
 * FORCE.
 */
package com.pritatix.sdk.constant;

/**
 * 实名认证引导方式：不执行、引导(可取消)、强制(取消即登录失败).
 */
public enum GuideType {
    NON_EXECUTE("0"),
    GUIDE("1"),
    FORCE("2");

    private final String type;

    GuideType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
