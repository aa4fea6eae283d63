/*
 * One download job: the URL to fetch, the file to write and an optional JSON body. DownloadThread
 * reads the package-private fields and calls listener when it is done.
 */
package com.alderel;

import android.content.Context;

/**
 * 一个下载任务：url 的内容存到 path；带 json 时以 POST 发送
 */
public class DownloadTask {
    final String url;
    final String path;
    final String json;

    public DownloadListener listener;
    /** 下载的是安装包：失败时删掉不完整的文件 */
    public boolean apkDownload;

    public DownloadTask(Context context, String url, String path, int type) {
        this(context, url, path, type, null);
    }

    public DownloadTask(Context context, String url, String path, int type, String json) {
        this.url = url;
        this.path = path;
        this.json = json;
    }
}
