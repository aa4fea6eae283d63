/*
 * Finishes an update-package download: on success the package's jar entries under assets/core are
 * unpacked into the update directory, and the core and corex jars are copied to the temporary jar
 * and so paths, where they wait to be installed. Every outcome, including a logged unpack failure,
 * ends the check through resetChecking.
 */
package com.alderel;

import android.util.Log;

import com.alderel.update.VersionUpdateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 安装包下载后，取出其中的 core.jar 和 corex.jar，留作待替换的 jar 和 so 压缩包
 */
public class ApkDownloadListener implements DownloadListener {
    private final VersionUpdateUtil up;

    public ApkDownloadListener(VersionUpdateUtil up) {
        this.up = up;
    }

    @Override
    public void onDownloadFinish(DownloadTask task, boolean ok) {
        if (ok) {
            try {
                VersionUpdateUtil.ensureUpdateDir(up);
                // Prefix and suffix pick assets/core.jar and assets/corex.jar out of a package
                // that also holds classes.dex.
                ZipExtractor.extract(VersionUpdateUtil.getUpdateDirFor(up), "assets/core", ".jar", task.path);
                copy(VersionUpdateUtil.getCoreJarPath(up), VersionUpdateUtil.getTmpJarPathFor(up));
                copy(VersionUpdateUtil.getCoreXJarPath(up), VersionUpdateUtil.getTmpSoPathFor(up));
            } catch (IOException e) {
                Log.w("updater", "unpack failed: " + task.path, e);
            }
        }
        VersionUpdateUtil.resetChecking(ok);
    }

    private static void copy(String from, String to) throws IOException {
        ZipExtractor.save(new FileInputStream(from), new File(to));
    }
}
