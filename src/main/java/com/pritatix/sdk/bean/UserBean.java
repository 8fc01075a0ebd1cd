/*
 * Logged-in user plus the role and zone details set before a page is opened. Some fields, such as
 * status, cid, channelType and bind, have only getters and are set nowhere in this class. Others,
 * like game, sid, roleName and notifyUrl, have only setters. objToStr serializes every non-null
 * field to JSON under its field name.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 登录用户，以及打开网页时带给页面的角色信息.
 */
public class UserBean {
    private String userId;
    private String token;
    private String game;
    private String channelNo;
    private String adult;
    private String status;
    private String cid;
    /**
     * An int, so it always appears in the JSON, as 0 when never set, while unset String fields are
     * left out.
     */
    private int channelType;
    private String bind;
    private String sid;
    private String url;
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String notifyUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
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

    public String getStatus() {
        return status;
    }

    public String getCid() {
        return cid;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getBind() {
        return bind;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String objToStr() {
        // For example, after setRoleName("A") the JSON contains "roleName":"A".
        return new Gson().toJson(this);
    }
}
