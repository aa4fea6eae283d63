/*
 * Checks PayManagers on Robolectric: which pay type the SIM operator selects, how each type's
 * init, pay and exit behave, and when a result falls back to payEhoo. Results are posted to the
 * main looper, so tests idle it before they read the recorded callbacks. Static state in
 * PayManagers and the pay classes survives between tests, so reset restores it first.
 */
package com.lorlano.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.ExitCallBack;
import com.alderel.app.Pay;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import mm.sms.purchasesdk.SMSPurchase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayManagersTest {
    private Activity activity;
    private final List<Integer> inits = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    private final List<String> exits = new ArrayList<>();

    private final Pay3wCallBack callBack = new Pay3wCallBack() {
        @Override
        public void initFinish(int code) {
            inits.add(code);
        }

        @Override
        public void callBack(boolean success) {
            results.add(success);
        }
    };

    private final ExitCallBack exitCallBack = new ExitCallBack() {
        @Override
        public void exit() {
            exits.add("exit");
        }

        @Override
        public void cancel() {
            exits.add("cancel");
        }
    };

    @Before
    public void reset() {
        // payManagers is cleared so that Create builds a new instance. The results default to
        // failure, so a test has to opt into success.
        PayManagers.payManagers = null;
        PayManagers.payType = PayManagers.CMCCMM;
        PayManagers.initFinish = false;
        PayManagers.isShowDialog = true;
        SMSPurchase.orderResult = SMSPurchase.ORDER_FAILED;
        EgamePay.result = EgamePay.FAILED;
        EgamePay.lastParams = null;
        Pay.paid = false;
        Pay.lastOptions = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PayManagers create(int simState, String operator) {
        // This is cleared again because some tests create several managers in a row, and each must
        // read the new SIM.
        PayManagers.payManagers = null;
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        // The SIM state and operator are set before Create, which reads them to choose payType.
        shadowOf(tm).setSimState(simState);
        shadowOf(tm).setSimOperator(operator);
        return PayManagers.Create(activity);
    }

    private PayManagers start(String operator) {
        PayManagers pm = create(TelephonyManager.SIM_STATE_READY, operator);
        pm.initApp();
        pm.initStartActivity(activity, callBack);
        return pm;
    }

    private static void idle() {
        // Runs every task posted to the main looper, which is where init and pay results arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(PayManagers pm, int index) {
        pm.Pay(activity, index, callBack);
        idle();
    }

    private static void click(int button) {
        // Presses a button of the newest AlertDialog, then idles so that its listener's work runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void createReadsOperatorAndConfig() {
        // Operator 46003 selects TELECOM. The config yields five entries, with appid app4 at index
        // 4 and pay code 102 as the second code of entry 1.
        PayManagers pm = create(TelephonyManager.SIM_STATE_READY, "46003");
        assertEquals(PayManagers.TELECOM, PayManagers.payType);
        assertEquals(5, pm.payInfos.size());
        assertEquals("app4", pm.payInfos.get(4).appid);
        assertEquals("102", pm.payInfos.get(1).payCodeInfos.get(1).payCode);
        assertEquals("购买金币", pm.payInfos.get(1).payCodeInfos.get(1).description);
    }

    @Test
    public void carrierFollowsSimOperator() {
        // Each pair is an operator and its expected payType: 46000 and 46002 give 0, 46001 gives
        // 2, 46003 gives 1, and the unlisted 310260 falls back to 0. payType is reset before each
        // case so that a stale value cannot pass.
        String[][] cases = {{"46000", "0"}, {"46002", "0"}, {"46001", "2"}, {"46003", "1"}, {"310260", "0"}};
        for (String[] c : cases) {
            PayManagers.payType = PayManagers.CMCCMM;
            create(TelephonyManager.SIM_STATE_READY, c[0]);
            assertEquals(c[0], Integer.parseInt(c[1]), PayManagers.payType);
        }
        PayManagers.payType = PayManagers.CMCCMM;
        // Without a ready SIM the operator is ignored and payType stays CMCCMM.
        create(TelephonyManager.SIM_STATE_ABSENT, "46003");
        assertEquals(PayManagers.CMCCMM, PayManagers.payType);
    }

    @Test
    public void mobileInitShowsWaitDialogUntilSmsInitFinishes() {
        // The wait dialog shows and init stays unfinished until the posted init runs; then the
        // dialog closes and code 0 is reported once.
        PayManagers pm = start("46000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(pm.getInitFinish());
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(pm.getInitFinish());
        assertEquals(List.of(0), inits);
    }

    @Test
    public void mobileInitWithoutDialog() {
        // With dialogs off, init still finishes after idling, but no dialog is ever created.
        PayManagers.setIsShowDialog(false);
        PayManagers pm = start("46000");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(pm.getInitFinish());
    }

    @Test
    public void telecomInitShowsScaledLogoThenFinishesASecondLater() {
        // TELECOM init marks itself finished at once and shows the logo 192 px wide, but it
        // reports code 0 only after one second of looper time.
        PayManagers pm = start("46003");
        assertTrue(pm.getInitFinish());
        ImageView logo = activity.findViewById(R.id.logo);
        assertEquals(192, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        idle();
        assertTrue(inits.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(0), inits);
    }

    @Test
    public void mobilePaysBySms() {
        PayManagers pm = start("46000");
        idle();
        // Order codes 1001 and 1214 both count as success without starting Pay; index 0 sends pay
        // code 001.
        SMSPurchase.orderResult = 1001;
        pay(pm, 2);
        SMSPurchase.orderResult = 1214;
        pay(pm, 0);
        assertEquals("001", SMSPurchase.lastPayCode);
        assertEquals(List.of(true, true), results);
        assertNull(Pay.lastOptions);
    }

    @Test
    public void mobileCancelFailsAndOtherFailuresFallBackToEhoo() {
        PayManagers pm = start("46002");
        idle();
        // 1201 fails without a fallback. ORDER_FAILED sends index 1 to Pay as charge point 402,
        // and Pay.paid then decides the callback.
        SMSPurchase.orderResult = 1201;
        pay(pm, 1);
        assertEquals(List.of(false), results);
        assertNull(Pay.lastOptions);

        SMSPurchase.orderResult = SMSPurchase.ORDER_FAILED;
        pay(pm, 1);
        assertEquals("402", Pay.lastOptions.getOpenChargePoint());
        assertEquals(List.of(false, false), results);

        Pay.paid = true;
        pay(pm, 1);
        assertEquals(List.of(false, false, true), results);
    }

    @Test
    public void telecomPaysByEgameAndFallsBackToEhoo() {
        PayManagers pm = start("46003");
        // PAID and CANCELLED come straight back without a fallback, and index 2 passes alias 103
        // with its description. FAILED falls back with charge points 10, 11 and 404 for indexes 1,
        // 4 and 3.
        EgamePay.result = EgamePay.PAID;
        pay(pm, 2);
        assertEquals("103", EgamePay.lastParams.get("toolsAlias"));
        assertEquals("购买道具", EgamePay.lastParams.get("toolsDesc"));
        EgamePay.result = EgamePay.CANCELLED;
        pay(pm, 2);
        assertEquals(List.of(true, false), results);
        assertNull(Pay.lastOptions);

        EgamePay.result = EgamePay.FAILED;
        int[] indexes = {1, 4, 3};
        String[] chargePoints = {"10", "11", "404"};
        for (int i = 0; i < indexes.length; i++) {
            pay(pm, indexes[i]);
            assertEquals(chargePoints[i], Pay.lastOptions.getOpenChargePoint());
        }
        assertEquals(List.of(true, false, false, false, false), results);
    }

    @Test
    public void unicomPaysByEhoo() {
        // UnicomPay reports init code 0 synchronously and sends index 3 through payEhoo as charge
        // point 404.
        PayManagers pm = start("46001");
        assertTrue(pm.getInitFinish());
        assertEquals(List.of(0), inits);
        Pay.paid = true;
        pay(pm, 3);
        assertEquals("404", Pay.lastOptions.getOpenChargePoint());
        assertEquals(List.of(true), results);
    }

    @Test
    public void mobileExitAsksYesOrNo() {
        // The exit dialog's negative button reports cancel and its positive button reports exit;
        // MoreGame for this pay type shows no toast.
        PayManagers pm = start("46000");
        idle();
        pm.ExitGame(activity, exitCallBack);
        idle();
        click(DialogInterface.BUTTON_NEGATIVE);
        pm.ExitGame(activity, exitCallBack);
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("cancel", "exit"), exits);
        pm.MoreGame(activity);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void telecomExitAndMoreGamesGoThroughEgame() {
        // Exit's positive button reports exit, and MoreGame shows the toast 更多游戏.
        PayManagers pm = start("46003");
        pm.ExitGame(activity, exitCallBack);
        idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("exit"), exits);
        pm.MoreGame(activity);
        assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
    }
}
