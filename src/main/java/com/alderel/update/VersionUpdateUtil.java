/*
 * Manages self-update of a dynamically loaded library. checkVersion posts a JSON description of
 * the device and SDK to a version endpoint through a shared Downloader, and VersionCheckListener
 * receives the result; update queues an APK download handled by ApkDownloadListener; ReplaceOldLib
 * moves downloaded temporary jar and so files into their load locations. One lazily created
 * instance is used, and setContext must be called before any method that builds paths or queues
 * tasks, because it supplies both the context and the downloader. A static checking flag keeps a
 * second version check from starting while one is pending; resetChecking clears it, and so does
 * autoUpdate when the APK is already present.
 */
package com.alderel.update;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alderel.DynamicLib.LibPath;
import com.alderel.UpdateConfig;
import com.alderel.DownloadThread;
import com.alderel.VersionCheckListener;
import com.alderel.ApkDownloadListener;
import com.alderel.DownloaderProvider;
import com.alderel.app.PaySDK;
import com.alderel.app.Version;
import com.alderel.DownloadTask;
import com.alderel.Downloader;
import com.alderel.ZipExtractor;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description: 版本更新的工具类
 *
 */
public class VersionUpdateUtil {
    /**
     * Task for the most recent version check, replaced on each checkVersion call.
     */
    private DownloadTask versionTask;

    /**
     * Set in setContext from DownloaderProvider; update and checkVersion dereference it, so
     * setContext must run first.
     */
    private Downloader downloader;
    /**
     * 是否已更新
     */
    private boolean updated;
    private Context context;

    /**
     * Task for the most recent APK download started by update.
     */
    private DownloadTask apkTask;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static VersionUpdateUtil instance = null;

    /**
     * Static, so one pending check blocks checkVersion on every instance until the flag is reset.
     */
    private static boolean checking = false;

    /**
     * Leading part of both the per-version update directory name and the APK file name; the app
     * tag, an underscore and the version tag follow it.
     */
    private static String dirPrefix = "caikeyifu";

    public static VersionUpdateUtil getInstance() {
        if (instance == null) {
            instance = new VersionUpdateUtil();
        }

        return instance;
    }

    /**
     * These static helpers give code holding an instance access to its context and private path
     * builders.
     */
    public static Context getContext(VersionUpdateUtil up) {
        return up.context;
    }

    public static String getUpdateDirFor(VersionUpdateUtil up) {
        return up.getUpdateDir();
    }

    /**
     * Example: lib path "/data/x", app tag "A" and version tag "3" give "/data/x/caikeyifuA_3/";
     * the trailing slash lets callers append "assets/core.jar" directly.
     */
    private String getUpdateDir() {
        UpdateConfig v = UpdateConfig.getInstance();
        return LibPath.getLibPath(context) + "/" + dirPrefix + v.getAppTag() + "_" + v.getVersionTag() + "/";
    }

    /**
     * mkdirs also creates any missing parent directories of the update directory.
     */
    public static void ensureUpdateDir(VersionUpdateUtil up) {
        String dir = up.getUpdateDir();
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * Each call starts a new DownloadThread, so tasks started this way run concurrently rather
     * than in order.
     */
    public static void startDownload(VersionUpdateUtil up, DownloadTask task) {
        new DownloadThread(up, task).start();
    }

    /**
     * Clears the checking flag so the next checkVersion call can proceed.
     */
    public static void resetChecking(boolean v) {
        checking = false;
    }

    /**
     * The temporary jar sits in the lib directory root, not the versioned update directory;
     * ReplaceOldLib looks for it there.
     */
    private String getTmpJarPath() {
        return LibPath.getLibPath(context) + "/ehoopaytmp.jar";
    }

    /**
     * The core jar is expected under the assets folder of the versioned update directory.
     */
    public static String getCoreJarPath(VersionUpdateUtil up) {
        return up.getUpdateDir() + "assets/core.jar";
    }

    private String getTmpSoPath() {
        return LibPath.getLibPath(context) + "/ehoopaytmp.so";
    }

    public static String getTmpJarPathFor(VersionUpdateUtil up) {
        return up.getTmpJarPath();
    }

    public static String getCoreXJarPath(VersionUpdateUtil up) {
        return up.getUpdateDir() + "assets/corex.jar";
    }

    public static String getTmpSoPathFor(VersionUpdateUtil up) {
        return up.getTmpSoPath();
    }

    /**
     * 获取外部缓存目录
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        // The platform call returns null when external storage is unavailable; the fallback then
        // builds the conventional per-package cache path under the external storage root. The
        // returned directory is not created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File f = context.getExternalCacheDir();
            if (f != null) {
                return f;
            }
        }
        String cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache";
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + cacheDirPath);
        return dirFile;
    }

    /**
     * The APK path is built the same way as in isExistApk, so once this download has produced the
     * file, autoUpdate skips further downloads for that app and version tag.
     */
    public void update() {
        UpdateConfig v = UpdateConfig.getInstance();
        // 下载最新apk
        apkTask = new DownloadTask(context, v.getApkUrl(), LibPath.getLibPath(context) + "/" + dirPrefix + v.getAppTag() + "_"
                                                  + v.getVersionTag() + ".apk", 1);
        apkTask.listener = new ApkDownloadListener(this);
        apkTask.apkDownload = true;
        downloader.addTask(apkTask);
    }

    public void autoUpdate() {
        // An APK that is already present ends the update cycle: the checking flag is cleared and
        // nothing is downloaded.
        if (isExistApk()) {
            // 当存在安装包的时候不去检查更新
            checking = false;
        } else {
            update();
        }

    }

    /**
     * Handles the so archive and the jar independently; each temporary file is moved only if it
     * exists. The old target is deleted first because File.renameTo onto an existing file is
     * platform dependent. updated becomes true only after a successful rename; after a failed
     * rename the temporary file stays where it is.
     */
    public void ReplaceOldLib() {
        {
            File soTmpFile = new File(getTmpSoPath());
            if (soTmpFile.exists()) {
                String soZipFileName = UpdateInfo.getSoZipPath(context);
                File oldSoFile = new File(soZipFileName);
                if (oldSoFile.exists()) {
                    oldSoFile.delete();
                }
                File soZipFile = new File(soZipFileName);
                if (soTmpFile.renameTo(soZipFile)) {
                    setUpdated(true);
                    // Extraction runs only after the archive is at its final path, unpacking into
                    // the lib directory.
                    ZipExtractor.extract(LibPath.getLibPath(context), "ehoopay", ".so", soZipFileName);
                }
            }
        }

        {
            File jarTmpFile = new File(getTmpJarPath());
            if (jarTmpFile.exists()) {
                File oldJarFile = new File(getLoadDexPath());
                if (oldJarFile.exists()) {
                    oldJarFile.delete();
                }

                // 重新命名
                if (jarTmpFile.renameTo(new File(getLoadDexPath()))) {
                    setUpdated(true);
                }
            }
        }

    }

    /**
     * The flag is set before the task is queued, so any call made while this check is pending
     * returns early.
     */
    public void checkVersion() {
        if (checking) {
            Log.v("updater", "有更新任务还没完成，本次请求中断！");
            return;
        }

        checking = true;

        String json = VersionUpdateUtil.getVersionJson(context);
        String path = LibPath.getLibPath(context) + "/getVersion.json";
        // The device JSON is passed as the request body, and the response is stored as
        // getVersion.json in the lib directory.
        versionTask = new DownloadTask(context, VersionUpdateUtil.getVersionUrl(), path, 0, json);
        versionTask.listener = new VersionCheckListener(this);
        downloader.addTask(versionTask);
    }

    /**
     * Any exception while filling the object, including from the device or SDK lookups, returns an
     * empty string instead of partial JSON.
     */
    public static String getVersionJson(Context context) {

        JSONObject node = new JSONObject();
        String jsonStr = "";
        try {

            node.put("android_v", UpdateInfo.getAndroidVersion());
            node.put("resolution", UpdateInfo.getResolution(context));

            node.put("channel_id", PaySDK.getMerID());
            node.put("version_code", Version.getUpdateVersionCode());
            node.put("business_id", Version.getBusinessId());
            jsonStr = node.toString();

        } catch (Exception e) {

        }
        return jsonStr;
    }

    /**
     * 获取版本验证网址
     */
    public static String getVersionUrl() {
        return "https://dl.update-server.example:8081/update/index.php/protocol/getupdate";
    }

    // 网络类型判断
    public static String getNetType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String netType = "";
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {

            String typeName = activeNetInfo.getTypeName();

            if (typeName.toLowerCase().equalsIgnoreCase("wifi")) {
                netType = "Wifi";
            } else {
                String extraInfo = activeNetInfo.getExtraInfo() == null ? "" : activeNetInfo.getExtraInfo().toLowerCase();
                if (extraInfo.equals("3gnet") || extraInfo.equals("3gwap")) {
                    netType = "3G";
                } else {
                    netType = "2G";
                }
            }
        } else {

            netType = "2G";
        }
        return netType;
    }

    /**
     * Each call also fetches the downloader again, and returning this allows
     * getInstance().setContext(ctx) chaining.
     */
    public VersionUpdateUtil setContext(Context context) {
        this.context = context;

        downloader = DownloaderProvider.getDownloader();
        return this;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * True once ReplaceOldLib has moved at least one temporary file into place.
     */
    public boolean updated() {
        return updated;
    }

    public String getLoadDexPath() {
        return LibPath.getJarPath(context);
    }

    public String getLoadSoPath() {
        return LibPath.getSoPath(context);
    }

    /**
     * True only if the APK that update downloads for the current app and version tag already
     * exists.
     */
    public boolean isExistApk() {
        UpdateConfig v = UpdateConfig.getInstance();
        String path = LibPath.getLibPath(context) + "/" + dirPrefix + v.getAppTag() + "_" + v.getVersionTag()
                      + ".apk";

        File f = new File(path);
        if (f.exists()) {
            return true;
        }

        return false;
    }

}
