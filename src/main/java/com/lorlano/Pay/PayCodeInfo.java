/*
 * One charge point's code and text, filled in by ReadJson from payinfo.json.
 */
package com.lorlano.Pay;

/**
 * 一个计费点
 */
public class PayCodeInfo
{
    public String payCode;
    public String description;
}
