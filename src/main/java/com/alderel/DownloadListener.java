package com.alderel;

public interface DownloadListener {
    /**
     * 下载结束；ok 时内容已存到 task 的路径
     */
    void onDownloadFinish(DownloadTask task, boolean ok);
}
