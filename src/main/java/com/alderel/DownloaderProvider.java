/*
 * Creates one Downloader at class load and always returns that instance.
 */
package com.alderel;

public class DownloaderProvider {
    private static final Downloader downloader = new Downloader();

    public static Downloader getDownloader() {
        return downloader;
    }
}
