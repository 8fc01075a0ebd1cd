/*
 * Receives the channel user id when a login or a logout takes place.
 */
package com.pritatix.sdk.callback;

public interface IOnLoginListener {

    void onLogin(String channelUserId);

    void onLogout(String channelUserId);
}
