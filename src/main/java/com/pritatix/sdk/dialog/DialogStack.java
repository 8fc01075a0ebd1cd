/*
 * Keeps one process-wide stack of IDialog windows so only the newest is visible. push hides the
 * current top before showing the new dialog. pop dismisses the top and brings back the one beneath
 * it. clear dismisses them all.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 弹窗栈：只显示栈顶的弹窗，下面的隐藏着.
 */
public class DialogStack {
    /**
     * Eager singleton, created when the class loads.
     */
    private static final DialogStack sInstance = new DialogStack();
    /**
     * The head of the deque is the dialog currently on screen.
     */
    private final Deque<IDialog> mStack = new ArrayDeque<>();

    public static DialogStack getInstance() {
        return sInstance;
    }

    public void push(IDialog dialog, Activity activity) {
        IDialog top = mStack.peek();
        if (top != null) {
            top.hide();
        }
        mStack.push(dialog);
        dialog.show();
    }

    public void pop(Activity activity) {
        IDialog top = mStack.poll();
        if (top != null) {
            top.dismiss();
        }
        IDialog below = mStack.peek();
        if (below != null) {
            // push hid this dialog, so it comes back through display rather than show.
            below.display();
        }
    }

    public void clear() {
        while (!mStack.isEmpty()) {
            // Dismisses from the top down, and no dialog is redisplayed.
            mStack.pop().dismiss();
        }
    }
}
