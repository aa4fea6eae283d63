/*
 * Fixed version code and business id of the loaded library; tests serve this code plus one to
 * offer an update.
 */
package com.alderel.app;

/**
 * 已装入的支付库的版本
 */
public class Version {
    private static final int UPDATE_VERSION_CODE = 1;
    private static final String BUSINESS_ID = "ehoopay";

    public static int getUpdateVersionCode() {
        return UPDATE_VERSION_CODE;
    }

    public static String getBusinessId() {
        return BUSINESS_ID;
    }
}
