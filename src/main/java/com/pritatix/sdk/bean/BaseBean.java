/*
 * Holder for a server reply in which every field, status included, is a String. No setters exist,
 * so the class itself never assigns them.
 */
package com.pritatix.sdk.bean;

/**
 * 服务器应答：status状态，type类型，message消息，data数据.
 */
public class BaseBean {
    private String status;
    private String type;
    private String message;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
