/*
 * Contract for each carrier pay class, such as UnicomPay: results reach the game through
 * Pay3wCallBack and exit choices through ExitCallBack.
 */
package com.lorlano.Pay;

import android.content.Context;

import cn.play.dserv.ExitCallBack;

public interface PayInterface
{
    void initStartActivity(Context pContext, Pay3wCallBack callBack);
    
    void pay(Context pContext, int payCode, Pay3wCallBack callback);
    
    void ExitGame(Context pContext, ExitCallBack callBack);
    
    void MoreGame(Context pContext);
}
