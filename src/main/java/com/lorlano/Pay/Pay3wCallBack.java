package com.lorlano.Pay;

/**
 * 游戏实现的回调
 */
public interface Pay3wCallBack
{
    /**
     * 初始化完成
     */
    void initFinish(int code);
    
    /**
     * 支付结果
     */
    void callBack(boolean success);
}
