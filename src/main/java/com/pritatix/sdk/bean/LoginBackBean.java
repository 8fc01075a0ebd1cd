/*
 * Login, logout and quit result for the game. Fields are set one at a time and then turned into
 * JSON by objToStr, with the field names as keys, so renaming a field changes what the game
 * receives. Only status can be read back.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 回调给游戏的登录、登出、退出结果.
 */
public class LoginBackBean {
    private String status;
    private String type;
    private String memo;
    private String userId;
    private String token;
    private String game;
    private String channelNo;
    private String adult;
    private String age;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String objToStr() {
        // A new Gson per call; by default Gson leaves out fields that are still null.
        return new Gson().toJson(this);
    }
}
