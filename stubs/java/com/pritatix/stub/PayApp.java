// Stand-in for the payment app that the channel hands its orders to (billing). It answers unpaid;
// only a test's own call to setPaid makes it answer paid.
package com.pritatix.stub;

import android.app.Activity;
import android.util.Log;

import com.pritatix.sdk.callback.Callable;

public class PayApp {
    private static boolean sPaid = false;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Answers on the main thread whether the order was paid. */
    public static void pay(Activity activity, String orderNo, String amount, final Callable<Boolean> result) {
        final boolean paid = sPaid;
        Log.d("[PayApp]", "order " + orderNo + " amount " + amount + (paid ? " paid" : " unpaid"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.call(paid);
            }
        });
    }
}
