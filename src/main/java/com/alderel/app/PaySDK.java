/*
 * Keeps the merchant settings in static fields. In init, it binds the shared VersionUpdateUtil to
 * the context, installs whatever an earlier run staged, and then starts a version check.
 */
package com.alderel.app;

import android.content.Context;

import com.alderel.update.VersionUpdateUtil;

/**
 * ehoo 支付的设置；init 安装上次下载的更新并检查新版本
 */
public class PaySDK {
    private static String merID;
    private static String openAppID;
    private static String feetype;

    public static void setMerID(String id) {
        merID = id;
    }

    public static String getMerID() {
        return merID;
    }

    public static void setOpenAppID(String appID) {
        openAppID = appID;
    }

    public static void setFeetype(String type) {
        feetype = type;
    }

    public static void init(Context context) {
        VersionUpdateUtil up = VersionUpdateUtil.getInstance().setContext(context);
        // Installing before the check means a package downloaded during this call is taken up only
        // at the next init.
        up.ReplaceOldLib();
        up.checkVersion();
    }
}
