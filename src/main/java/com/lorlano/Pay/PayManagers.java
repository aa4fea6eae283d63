/*
 * Shared entry point that picks a payment channel from the SIM operator and forwards init, pay,
 * exit and more-games calls to it. Create builds one instance. Its constructor sets the static
 * payType from the SIM and fills payInfos through ReadJson. initApp must then run to create the
 * PayInterface for payType: Pay, initStartActivity and ExitGame do nothing while payInterface is
 * null. The static isShowDialog and initFinish flags are shared with the channel classes, which
 * read and set them.
 */
package com.lorlano.Pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.play.dserv.ExitCallBack;

import java.util.ArrayList;

public class PayManagers
{
    Context                   mContext;
    /**
     * These values also act as indices: initApp passes payInfos.get(payType), so entries 0 to 2
     * belong to the channels, and CmccMMPay also reads entries 3 and 4.
     */
    public static final int   CMCCMM    = 0;
    public static final int   TELECOM   = 1;
    public static final int   UNICOM    = 2;
    
    protected static boolean  isShowDialog = true;
    protected static boolean  initFinish   = false;
    
    /**
     * Stays CMCCMM when there is no SIM, the operator is null or the operator code is
     * unrecognised.
     */
    public static int         payType      = CMCCMM;
    
    public ArrayList<PayInfo> payInfos   = new ArrayList<PayInfo>();
    PayInterface              payInterface            = null;
    
    public static PayManagers payManagers = null;
    
    public boolean getInitFinish(){
    	return initFinish;
    }
    
    /**
     * After the first call the context argument is ignored, and the first instance is returned.
     */
    public static PayManagers Create(Context pContext)
    {
        if(payManagers == null)
        {
            payManagers = new PayManagers(pContext);
        }
        return payManagers;
    }
    
    /**
     * 设置是否显示 提示框
     * @param pShowDialog
     */
    public static void setIsShowDialog(boolean pShowDialog)
    {
    	isShowDialog = pShowDialog;
    }
    
    /**
     * 更多游戏
     * @param pContext
     */
    public void MoreGame(Context pContext){
    	// Only the TELECOM channel forwards this call; other types do nothing.
    	if(payType == TELECOM){
    		payInterface.MoreGame(pContext);
    	}
    }
    
    /**
     * istelecom reads mContext, so the context must be stored before it runs; payInfos is filled
     * after payType is chosen.
     */
    public PayManagers(Context pContext)
    {
        mContext = pContext;
        istelecom();
        new ReadJson(pContext, payInfos);
    }
    
    /**
     * Any SIM state other than absent counts as present, including unknown or locked states.
     */
    public boolean isSim()
    {
        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        if(simState != TelephonyManager.SIM_STATE_ABSENT)
        {
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Despite its name, this sets payType for all three operators whenever a SIM is present.
     */
    public void istelecom()
    {
        if(isSim())
        {
            {
                TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                String simOperator = telMgr.getSimOperator(); // 运营商代码
                
                if(simOperator != null)
                {/* 46000、46002 中国移动
                  * 46001 中国联通
                  * 46003 中国电信
                  * */
                    if(simOperator.equals("46000") || simOperator.equals("46002"))
                    {
                        payType = CMCCMM;
                    }
                    else if(simOperator.equals("46001"))
                    {
                        payType = UNICOM;
                    }
                    else if(simOperator.equals("46003"))
                    {
                        payType = TELECOM;
                    }
                    
                    
                }
                else{
                    return ;
                }
            }
            
            
        }
        
    }
    
    /**
     * Creates a new channel on each call from payInfos.get(payType); a list with payType or fewer
     * entries throws IndexOutOfBoundsException.
     */
    public void initApp()
    {
        if(payType == CMCCMM)
        {
            payInterface = new CmccMMPay( payInfos.get(payType));
        }
        else if(payType == TELECOM)
        {
            payInterface = new TelecomPay(payInfos.get(payType));
        }
        else if(payType == UNICOM)
        {
            payInterface = new UnicomPay(payInfos.get(payType));
        }
        
        
    }
    /**
     * 支付
     * @param pPayCode 计费点下标
     * @param callback 回调
     */
    public void Pay(Context pContext, int pPayCode, final Pay3wCallBack callback)
    {
        
        if(payInterface != null)
        {
            payInterface.pay(pContext, pPayCode, callback);
        }
    }
    
    /**
     * 初始化
     * @param callBack
     */
    public void initStartActivity(Context pContext, Pay3wCallBack callBack)
    {
    	if(payInterface != null)
        {
    		payInterface.initStartActivity(pContext, callBack);
        }
    }
    
    /**
     * 退出游戏
     * @param pContext
     * @param callBack 退出回调
     */
    public void ExitGame(final Context pContext, final ExitCallBack callBack)
    {
        // 在主线程中弹出退出界面
        new Handler(Looper.getMainLooper())
        {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            	if(payInterface != null){
                    payInterface.ExitGame(pContext, callBack);
                }
            	
            	return super.sendMessageAtTime(msg, uptimeMillis);
            }
        }.sendEmptyMessage(0);
    }
}
