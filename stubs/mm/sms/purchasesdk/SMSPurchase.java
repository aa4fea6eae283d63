/*
 * Stand-in for China Mobile MM's SMS purchase SDK, which can't be had here. It sends no SMS and charges nothing:
 * init finishes on the main thread, and every order fails (with a code other than the user's cancel, 1201)
 * unless a test sets orderResult.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_FAILED = 1100;

    /** The code the next order finishes with; only a test sets it. */
    public static int orderResult = ORDER_FAILED;
    /** The pay code of the last order. */
    public static String lastPayCode;

    private static final SMSPurchase instance = new SMSPurchase();

    public static SMSPurchase getInstance() {
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, final OnSMSPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(INIT_OK));
    }

    public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
        lastPayCode = payCode;
        final HashMap<String, String> info = new HashMap<String, String>();
        info.put("Paycode", payCode);
        final int code = orderResult;
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingFinish(code, info));
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "初始化成功";
            case 1001:
            case 1214:
                return "订购成功";
            case 1201:
                return "用户取消";
            default:
                return "订购失败(" + code + ")";
        }
    }
}
