/*
 * Parses the saved version answer. When update is 1 (optInt reads a missing value as 0), it stores
 * app_tag, version_tag and apk_url in UpdateConfig and hands over to autoUpdate without ending the
 * check. On any other answer, a parse error or a failed download, it calls resetChecking(false).
 */
package com.alderel;

import android.util.Log;

import com.alderel.update.VersionUpdateUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Scanner;

/**
 * 读取服务器的版本回复：有新版本时记下并下载，否则结束本次检查
 */
public class VersionCheckListener implements DownloadListener {
    private final VersionUpdateUtil up;

    public VersionCheckListener(VersionUpdateUtil up) {
        this.up = up;
    }

    @Override
    public void onDownloadFinish(DownloadTask task, boolean ok) {
        if (ok) {
            try {
                Scanner scanner = new Scanner(new File(task.path), "UTF-8");
                // The \\A delimiter makes next() return the whole file; an empty file throws into
                // the catch.
                JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
                scanner.close();
                if (answer.optInt("update") == 1) {
                    UpdateConfig.getInstance().set(answer.getString("app_tag"), answer.getString("version_tag"),
                            answer.getString("apk_url"));
                    up.autoUpdate();
                    return;
                }
            } catch (Exception e) {
                Log.w("updater", "bad version answer", e);
            }
        }
        VersionUpdateUtil.resetChecking(false);
    }
}
