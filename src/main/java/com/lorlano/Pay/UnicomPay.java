/*
 * Pays through payEhoo for UnicomPay. Init calls initEhooPay, sets PayManagers.initFinish and
 * reports code 0 at once, with no dialog; ExitGame and MoreGame are inherited unchanged from
 * CmccMMPay.
 */
package com.lorlano.Pay;

import android.content.Context;

/**
 * 联通：没有联通的计费 SDK，直接用 ehoo 支付；退出与移动相同
 */
public class UnicomPay extends CmccMMPay
{
    public UnicomPay(PayInfo info)
    {
        super(info);
    }
    
    @Override
    public void initStartActivity(Context pContext, Pay3wCallBack callBack)
    {
        initEhooPay(pContext);
        PayManagers.initFinish = true;
        if(callBack != null)
        {
            callBack.initFinish(0);
        }
    }
    
    @Override
    public void pay(Context pContext, int payCode, Pay3wCallBack callback)
    {
        payEhoo(pContext, payCode, callback);
    }
}
