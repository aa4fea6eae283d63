/*
 * Supplies the so zip path under LibPath's directory, plus device details read from the platform:
 * the release string and the screen size as width*height in pixels, such as 720*1280.
 */
package com.alderel.update;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alderel.DynamicLib.LibPath;

/**
 * 更新请求用到的设备信息和 so 压缩包的位置
 */
public class UpdateInfo {
    public static String getSoZipPath(Context context) {
        return LibPath.getLibPath(context) + "/ehoopayso.zip";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
