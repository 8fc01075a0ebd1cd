/*
 * Pay result for the game. It is filled through setters only and serialized by objToStr, with each
 * field name, such as pritatixNo or gameOrder, becoming a JSON key.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 回调给游戏的支付结果.
 */
public class PayBackBean {
    private String status;
    private String resultMsg;
    private String pritatixNo;
    private String money;
    private String currency;
    private String gameOrder;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public String objToStr() {
        // Setters that were never called leave their field null, and Gson omits those keys by
        // default.
        return new Gson().toJson(this);
    }
}
