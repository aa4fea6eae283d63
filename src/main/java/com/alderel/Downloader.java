/*
 * Passes each task to VersionUpdateUtil.startDownload on the shared VersionUpdateUtil instance.
 */
package com.alderel;

import com.alderel.update.VersionUpdateUtil;

/**
 * 每个任务在自己的后台线程中下载
 */
public class Downloader {
    public void addTask(DownloadTask task) {
        VersionUpdateUtil.startDownload(VersionUpdateUtil.getInstance(), task);
    }
}
