/*
 * Payment channel that bills through SMSPurchase SMS purchases and falls back to a PaySDK Pay flow
 * (payEhoo) when an SMS charge fails. initStartActivity must run before pay. It creates the
 * SMSPurchase instance with the app id and key from payInfo, starts SMS initialisation and
 * configures PaySDK from the entry at index 4 of the shared PayManagers payInfos list. IAPListener
 * receives both init and billing results: init completion dismisses the wait dialog and sets
 * PayManagers.initFinish, and billing outcomes reach the caller's Pay3wCallBack as true or false.
 * ExitGame shows a yes/no dialog that forwards the choice to the ExitCallBack.
 */
package com.lorlano.Pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.play.dserv.ExitCallBack;

import com.alderel.app.OnPayListener;
import com.alderel.app.Pay;
import com.alderel.app.PayOption;
import com.alderel.app.PaySDK;
import com.alderel.app.ResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class CmccMMPay implements PayInterface
{
    /**
     * Created once and reused by showProgressDialog; dismissed from onInitFinish.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Null until init runs, so pay requires a prior initStartActivity.
     */
    SMSPurchase            purchase       = null;
    
    /**
     * Supplies the SMS app id and key and the list of charge points that pay indexes into;
     * PayManagers passes the entry at the CMCCMM index.
     */
    PayInfo                payInfo;
    
    public CmccMMPay()
    {
        
    }
    
    public CmccMMPay(PayInfo info)
    {
        this.payInfo = info;
    }
    
    /**
     * Exceptions from setAppInfo are swallowed, including a NullPointerException when payInfo was
     * never set, so a bad id or key shows up only later.
     */
    void init()
    {
        
        // 创建SMSPurchase实例
        purchase = SMSPurchase.getInstance();
        
        // 设置计费参数
        try
        {
            purchase.setAppInfo(payInfo.appid, payInfo.appKey);
        }
        catch(Exception e)
        {
            
        }
        
    }
    
    /**
     * Context from the latest initStartActivity or pay call.
     */
    Context mContext;
    
    @Override
    public void initStartActivity(final Context pContext, final Pay3wCallBack callBack)
    {
        
        mContext = pContext;
        if(callBack != null)
        {
            // initFinish(0) is reported before SMS initialisation has started; actual completion
            // is signalled later through PayManagers.initFinish in onInitFinish.
            callBack.initFinish(0);
        }
        
        // 显示 请等待
        showProgressDialog(pContext);
        init();
        try
        {
            purchase.smsInit(pContext, new IAPListener(callBack, pContext, 0));
        }
        catch(Exception e)
        {
            
        }
        // Runs even if SMS initialisation threw, so the fallback channel is configured either way.
        initEhooPay(pContext);
    }
    
    void initEhooPay(Context pContext)
    {
        try
        {
            // Index 4 of payInfos holds the PaySDK merchant id and key; a shorter list throws
            // IndexOutOfBoundsException, which is caught and printed.
            PaySDK.setMerID(PayManagers.Create(pContext).payInfos.get(4).appid);
            PaySDK.setOpenAppID(PayManagers.Create(pContext).payInfos.get(4).appKey);
            PaySDK.setFeetype("0");
            PaySDK.init(pContext);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * With a null context no dialog is created, so showProgressDialog then shows nothing.
     */
    void CmccInitDialog(Context pContext)
    {
        if(pContext != null)
        {
            mProgressDialog = new ProgressDialog(pContext);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候...");
        }
    }
    
    /**
     * Shows the dialog only while PayManagers.isShowDialog is true, and never shows it twice.
     */
    private void showProgressDialog(Context pContext)
    {
        if(PayManagers.isShowDialog)
        {
            if(mProgressDialog == null)
            {
                CmccInitDialog(pContext);
            }
            if(mProgressDialog != null && !mProgressDialog.isShowing())
            {
                mProgressDialog.show();
            }
        }
    }
    
    public void dismissProgressDialog()
    {
        if(mProgressDialog != null && PayManagers.isShowDialog)
        {
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
        }
    }
    
    /**
     * Each listener carries the caller's callback, context and charge-point index, so the failure
     * path can retry the same purchase through payEhoo.
     */
    public class IAPListener implements OnSMSPurchaseListener
    {
        private final String TAG       = "IAPListener";
        Pay3wCallBack        callBack  = null;
        Context              mContext  = null;
        /**
         * Index into payCodeInfos, not the code string; initStartActivity passes 0.
         */
        int                  payCode   = 0;
        
        public IAPListener()
        {
            
        }
        
        public IAPListener(Pay3wCallBack callBack, Context pContext, int payCode)
        {
            this.callBack = callBack;
            this.mContext = pContext;
            this.payCode = payCode;
        }
        
        /**
         * 参数说明： code--->本次交易的最终状态码，tradeInfo--->交易信息
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onBillingFinish(int code, HashMap tradeInfo)
        {
            
            // Codes 1001 and 1214 count as success and report true; 1201 reports false. Any other
            // code starts payEhoo with the same index instead of reporting. For example, 1201 ends
            // the purchase, while another failure code opens the fallback payment. With a null
            // callback, the outcome is only printed.
            Log.d(TAG, "billing finish, status code = " + code);
            
            String result = "订购结果：";
            
            // 此次订购动作的状态码
            if(code == 1001)
            {
                result += "订购成功";
            }
            else if(code == 1214)
            {
                result += "订购成功";
            }
            else
            {
                result += SMSPurchase.getReason(code);
                if(callBack != null)
                {
                    if(code != 1201)
                    {
                        // 短信计费失败时改用ehoo支付
                        Handler handler = new Handler(Looper.getMainLooper())
                        {
                            @Override
                            public void handleMessage(Message msg)
                            {
                                payEhoo(mContext, payCode, callBack);
                                
                            }
                        };
                        // The fallback is posted to the main looper, so the Pay flow starts on the
                        // UI thread whichever thread delivered the billing result.
                        handler.sendEmptyMessage(0);
                        
                        // The logged code string is read from the payInfos entry at index 3, for
                        // the same charge-point index.
                        System.out.println(" pay again paycode="
                                + PayManagers.Create(mContext).payInfos.get(3).payCodeInfos.get(payCode).payCode);
                    }
                    else
                    {
                        callBack.callBack(false);
                    }
                }
            }
            
            // Handled apart from the text above: the Paycode and TradeID are appended when present
            // and not blank, and the result string is only printed.
            if(code == 1001 || code == 1214)
            {
                if(tradeInfo != null)
                {
                    String paycode = (String) tradeInfo.get("Paycode");
                    if(paycode != null && paycode.trim().length() != 0)
                    {
                        result += ",Paycode:" + paycode;
                    }
                    
                    String tradeID = (String) tradeInfo.get("TradeID");
                    if(tradeID != null && tradeID.trim().length() != 0)
                    {
                        result += ",tradeID:" + tradeID;
                        
                    }
                }
                
                if(callBack != null)
                {
                    callBack.callBack(true);
                }
            }
            
            System.out.println(result);
            
        }
        
        @Override
        public void onInitFinish(int status)
        {
            // 状态码
            Log.d(TAG, "Init finish, status code = " + status + "  11" + SMSPurchase.getReason(status));
            
            // The dialog is dismissed and initFinish is set whatever the status, so a failed
            // initialisation also counts as finished.
            dismissProgressDialog();
            // 初始化完成
            PayManagers.initFinish = true;
        }
    }
    
    /**
     * A new listener is created for each order, so every purchase keeps its own callback and
     * index.
     */
    @Override
    public void pay(Context pContext, int payCode, Pay3wCallBack callback)
    {
        mContext = pContext;
        purchase.smsOrder(pContext, payInfo.payCodeInfos.get(payCode).payCode, new IAPListener(callback, pContext,
                payCode));
    }
    
    /**
     * Builds a 20-character order id, drawing each character with java.util.Random from a
     * 62-character alphanumeric alphabet.
     */
    public static final String generateOrder()
    {
        
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        String result = "";
        for(int i = 0; i < 20; i++)
        {
            int d = random.nextInt(str.length());
            result += str.charAt(d);
        }
        return result;
        
    }
    
    /**
     * The charge point comes from the same index in the payCodeInfos of the entry at index 4. The
     * order date is today as yyyy-MM-dd, and the order id is random. The callback is dereferenced
     * without a null check; here it is reached only when the callback is non-null.
     */
    void payEhoo(Context pContext, int payCode, final Pay3wCallBack callback)
    {
        Pay pay = new Pay(pContext);
        PayOption payOption = new PayOption();
        // 设置开发者计费点
        payOption.setOpenChargePoint(PayManagers.Create(pContext).payInfos.get(4).payCodeInfos.get(payCode).payCode);
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        payOption.setOrderDate(sdf.format(new Date()));
        // 设置开发者订单ID
        payOption.setOrderID(generateOrder());
        pay.setPayOptions(payOption);
        pay.setOnPayListener(new OnPayListener() {
            @Override
            public boolean onPostPayResult(ResultBean resultbean)
            {
                
                if(resultbean != null && resultbean.isSuccess())
                {
                    callback.callBack(true);
                }
                else
                {
                    callback.callBack(false);
                }
                return false;
            }
        });
        pay.start();
        
    }
    
    /**
     * The positive button calls exit and the negative button calls cancel on the given callback.
     */
    @Override
    public void ExitGame(Context pContext, final ExitCallBack callBack)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                callBack.exit();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                callBack.cancel();
            }
        });
        builder.show();
        
    }
    
    /**
     * This channel has no more-games screen.
     */
    @Override
    public void MoreGame(Context pContext)
    {
        
    }
    
}
