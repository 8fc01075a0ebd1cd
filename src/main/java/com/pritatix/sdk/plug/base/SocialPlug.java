/*
 * Social plug contract. share, request and invite answer through a String callable. Score
 * submission, achievement unlocks and the two display calls return nothing.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 社交插件：分享、请求、邀请、排行榜和成就.
 */
public abstract class SocialPlug extends PlugBase {

    public abstract void share(String arg, Callable<String> callable);

    public abstract void request(String arg, Callable<String> callable);

    public abstract void invite(String arg, Callable<String> callable);

    public abstract void submitScore(String arg, long score);

    public abstract void showLeaderboards(Activity act);

    /**
     * percent is not checked here, so its range is up to the implementation.
     */
    public abstract void unlockAchievement(String arg, int percent);

    public abstract void showAchievements(Activity act);
}
