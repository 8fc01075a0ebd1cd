/*
 * The four lifecycle calls that DialogStack makes on each dialog it holds.
 */
package com.pritatix.sdk.dialog;

/**
 * 可以放进DialogStack的弹窗.
 */
public interface IDialog {

    void show();

    void dismiss();

    void hide();

    void display();
}
