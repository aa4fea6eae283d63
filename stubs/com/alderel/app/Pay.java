/*
 * Stand-in for the ehoo pay screen, which can't be had here. It shows nothing and charges nothing: the result,
 * posted on the main thread, is not a success unless a test sets paid.
 */
package com.alderel.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Pay {
    /** Whether the next pay succeeds; only a test sets it. */
    public static boolean paid = false;
    /** The options of the last pay started. */
    public static PayOption lastOptions;

    private PayOption options;
    private OnPayListener listener;

    public Pay(Context context) {
    }

    public void setPayOptions(PayOption options) {
        this.options = options;
    }

    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public void start() {
        lastOptions = options;
        final ResultBean result = new ResultBean(paid);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPostPayResult(result));
    }
}
