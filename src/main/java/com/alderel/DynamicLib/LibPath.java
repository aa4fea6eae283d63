/*
 * Derives every library path from the app-private ehoopay directory, which Context.getDir creates
 * when it is missing. The so directory is that same directory.
 */
package com.alderel.DynamicLib;

import android.content.Context;

/**
 * 动态库的位置：应用私有目录下
 */
public class LibPath {
    public static String getLibPath(Context context) {
        return context.getDir("ehoopay", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** 加载的 jar */
    public static String getJarPath(Context context) {
        return getLibPath(context) + "/ehoopay.jar";
    }

    /** 解压出的 ehoopay*.so 所在目录 */
    public static String getSoPath(Context context) {
        return getLibPath(context);
    }
}
