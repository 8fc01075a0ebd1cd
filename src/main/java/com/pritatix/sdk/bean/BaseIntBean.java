/*
 * Like BaseBean, but status is an int and there are no type or data fields.
 */
package com.pritatix.sdk.bean;

/**
 * 状态为整数的服务器应答，0表示成功.
 */
public class BaseIntBean {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
