/* Stand-in for China Mobile MM's SMS purchase SDK listener, which can't be had here. */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    void onBillingFinish(int code, HashMap info);

    void onInitFinish(int status);
}
