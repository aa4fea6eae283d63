/*
 * Parses the payinfo.json asset, a JSON array, in the constructor and appends one PayInfo per
 * entry to the caller's list. Starting from an empty list, each list index equals the entry's
 * array position. The list is never cleared, so a second read appends duplicates.
 */
package com.lorlano.Pay;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * 读取 assets 中的计费配置，按运营商常量的顺序：0 移动MM，1 电信，2 联通，3，4 ehoo
 */
public class ReadJson
{
    public static final String CONFIG = "payinfo.json";
    
    public ReadJson(Context pContext, ArrayList<PayInfo> payInfos)
    {
        try
        {
            Scanner scanner = new Scanner(pContext.getAssets().open(CONFIG), "UTF-8");
            JSONArray entries = new JSONArray(scanner.useDelimiter("\\A").next());
            scanner.close();
            for(int i = 0; i < entries.length(); i++)
            {
                JSONObject entry = entries.getJSONObject(i);
                PayInfo info = new PayInfo();
                info.appid = entry.getString("appid");
                info.appKey = entry.getString("appKey");
                JSONArray codes = entry.getJSONArray("payCodeInfos");
                for(int j = 0; j < codes.length(); j++)
                {
                    PayCodeInfo code = new PayCodeInfo();
                    code.payCode = codes.getJSONObject(j).getString("payCode");
                    code.description = codes.getJSONObject(j).getString("description");
                    info.payCodeInfos.add(code);
                }
                // The entry is added only after all its codes parse, so a failing entry is dropped
                // whole while the entries before it stay.
                payInfos.add(info);
            }
        }
        catch(Exception e)
        {
            // Any failure, such as a missing asset, bad JSON or a missing key, is printed and ends
            // the read.
            e.printStackTrace();
        }
    }
}
