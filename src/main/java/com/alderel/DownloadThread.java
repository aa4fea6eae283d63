/*
 * Runs one DownloadTask on its own thread. It sends the JSON body when there is one, saves a 200
 * response to the task's path, removes the file after a failed package download, and then reports
 * to the listener.
 */
package com.alderel;

import android.util.Log;

import com.alderel.update.VersionUpdateUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HTTP 下载一个任务，结束后通知它的 listener
 */
public class DownloadThread extends Thread {
    private final DownloadTask task;

    public DownloadThread(VersionUpdateUtil up, DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Setting doOutput makes HttpURLConnection send a POST; without json the request stays
            // a GET.
            if (task.json != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(task.json.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts: any other code, such as 404 or 206, leaves ok false and writes
            // nothing.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ZipExtractor.save(conn.getInputStream(), new File(task.path));
                ok = true;
            }
            conn.disconnect();
        } catch (IOException e) {
            Log.w("updater", "download failed: " + task.url, e);
        }
        if (!ok && task.apkDownload) {
            new File(task.path).delete();
        }
        // The listener runs on this download thread, after the cleanup, whatever the outcome.
        if (task.listener != null) {
            task.listener.onDownloadFinish(task, ok);
        }
    }
}
