/*
 * Opens the paywall dialog with the given extra info and callback and pushes it onto the shared
 * dialog stack, which close() empties completely rather than removing only this dialog.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.view.PaywallDialog;

public class Paywall extends ToolPlug {
    private PaywallDialog mDialog;
    private Activity mActivity;

    @Override
    public void init(Activity act) {
        super.init(act);
    }

    @Override
    public void start(Activity act, Callable<Object> callable, String extraInfo) {
        // A null activity leaves any previously stored activity in place, but the dialog below is
        // still built with the argument as given.
        if (act != null) {
            this.mActivity = act;
        }
        this.mDialog = new PaywallDialog(act)
                .setData(extraInfo)
                .setCallback(callable)
                .create();
        DialogStack.getInstance().push(mDialog, act);
    }

    @Override
    public void close() {
        DialogStack.getInstance().clear();
    }
}
