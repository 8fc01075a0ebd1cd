/*
 * The list is empty, so no game is matched by that rule.
 */
package com.pritatix.sdk;

public class SdkConstant {
    /**
     * 这些游戏的设备信息里mac直接取wlan0网卡地址.
     */
    public static final String[] NEW_MAC_GAMES = {};
}
