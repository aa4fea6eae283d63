/*
 * Stand-in for China Telecom's egame pay SDK, which can't be had here. It charges nothing: every pay fails on the
 * main thread unless a test sets result.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
    public static final int PAID = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;

    /** How the next pay ends; only a test sets it. */
    public static int result = FAILED;
    /** The parameters of the last pay. */
    public static Map<String, String> lastParams;

    public static void init(Context context) {
    }

    public static void pay(Context context, final Map<String, String> params, final EgamePayListener listener) {
        lastParams = params;
        final int outcome = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == PAID) {
                listener.paySuccess(params);
            } else if (outcome == CANCELLED) {
                listener.payCancel(params);
            } else {
                listener.payFailed(params, -1);
            }
        });
    }
}
