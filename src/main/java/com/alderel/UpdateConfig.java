/*
 * Holds, in one shared instance, the app tag, version tag and package URL of the last set, which
 * VersionCheckListener makes from a positive version answer; all three are null before the first
 * set. Each method locks the instance, so a single getter never sees half of a set.
 */
package com.alderel;

/**
 * 服务器返回的新版本信息
 */
public class UpdateConfig {
    private static UpdateConfig instance = new UpdateConfig();

    private String appTag;
    private String versionTag;
    private String apkUrl;

    public static UpdateConfig getInstance() {
        return instance;
    }

    public synchronized void set(String appTag, String versionTag, String apkUrl) {
        this.appTag = appTag;
        this.versionTag = versionTag;
        this.apkUrl = apkUrl;
    }

    public synchronized String getAppTag() {
        return appTag;
    }

    public synchronized String getVersionTag() {
        return versionTag;
    }

    public synchronized String getApkUrl() {
        return apkUrl;
    }
}
