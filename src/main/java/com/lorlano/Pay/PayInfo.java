/*
 * One carrier entry: appid, appKey and a list that starts empty for ReadJson to append to.
 */
package com.lorlano.Pay;

import java.util.ArrayList;

/**
 * 一个运营商（或 ehoo）的计费配置
 */
public class PayInfo
{
    public String                 appid;
    public String                 appKey;
    public ArrayList<PayCodeInfo> payCodeInfos = new ArrayList<PayCodeInfo>();
}
