/*
 * Drives the update flow end to end on Robolectric against an UpdateServer that is fed a generated
 * package. A newer version code is downloaded and staged by one PaySDK.init and installed by the
 * next. An equal code downloads nothing, and a package file that is already present is not fetched
 * again. Download threads outlive the calls that start them, so every test waits for them before
 * it asserts.
 */
package com.alderel.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.alderel.DownloadThread;
import com.alderel.DynamicLib.LibPath;
import com.alderel.UpdateConfig;
import com.alderel.app.PaySDK;
import com.alderel.app.Version;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateUtilTest {
    /**
     * Distinct contents let the assertions tell the jar copy apart from the so library.
     */
    private static final byte[] CORE = "core classes".getBytes();
    private static final byte[] SO = "native lib".getBytes();

    private Context context;
    private File libDir;
    private HttpServer server;

    @Before
    public void setUp() throws InterruptedException {
        // Waiting first keeps download threads left by an earlier test from finishing inside this
        // one; resetChecking and setUpdated then restore the shared VersionUpdateUtil.
        awaitDownloads();
        VersionUpdateUtil.resetChecking(false);
        context = RuntimeEnvironment.getApplication();
        libDir = new File(LibPath.getLibPath(context));
        VersionUpdateUtil.getInstance().setContext(context).setUpdated(false);
        PaySDK.setMerID("m1");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Waits, bounded, until no download runs, following the APK download that a version check starts. */
    private static void awaitDownloads() throws InterruptedException {
        // Each round joins every live DownloadThread for up to 20 s. A round that found one
        // repeats, and five rounds bound the total wait.
        for (int round = 0; round < 5; round++) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof DownloadThread) {
                    t.join(20000);
                    running = true;
                }
            }
            if (!running) {
                return;
            }
        }
    }

    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the central directory; without that, the
        // bytes would not read as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
            }
        }
        return bytes.toByteArray();
    }

    private void serve(int versionCode) throws Exception {
        // The so libraries are zipped and stored as assets/corex.jar, so the package nests one zip
        // inside another.
        byte[] soZip = zip(new String[] {"ehoopay_core.so", "other.so"}, new byte[][] {SO, SO});
        File apk = new File(context.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(zip(new String[] {"classes.dex", "assets/core.jar", "assets/corex.jar"},
                    new byte[][] {CORE, CORE, soZip}));
        }
        server = UpdateServer.start(versionCode, apk);
    }

    /**
     * After the first init only staged files exist and updated() stays false. The second init
     * installs them: the temporary jar is gone, the load jar holds CORE, the so zip is kept, and
     * ehoopay_core.so appears in the load so path while other.so is absent from the lib dir.
     */
    @Test
    public void updateIsDownloadedThenInstalledAtNextInit() throws Exception {
        serve(Version.getUpdateVersionCode() + 1);
        PaySDK.init(context);
        awaitDownloads();
        File tmpJar = new File(libDir, "ehoopaytmp.jar");
        assertArrayEquals(CORE, Files.readAllBytes(tmpJar.toPath()));
        assertTrue(new File(libDir, "ehoopaytmp.so").exists());
        assertFalse(VersionUpdateUtil.getInstance().updated());

        PaySDK.init(context);
        awaitDownloads();
        VersionUpdateUtil up = VersionUpdateUtil.getInstance();
        assertTrue(up.updated());
        assertFalse(tmpJar.exists());
        assertArrayEquals(CORE, Files.readAllBytes(new File(up.getLoadDexPath()).toPath()));
        assertTrue(new File(UpdateInfo.getSoZipPath(context)).exists());
        assertArrayEquals(SO, Files.readAllBytes(new File(up.getLoadSoPath(), "ehoopay_core.so").toPath()));
        assertFalse(new File(libDir, "other.so").exists());
    }

    /**
     * With an equal version code, the lib dir must hold nothing but the saved answer
     * getVersion.json: no package and no staged files.
     */
    @Test
    public void noNewerVersionDownloadsNothing() throws Exception {
        serve(Version.getUpdateVersionCode());
        VersionUpdateUtil.getInstance().setContext(context).checkVersion();
        awaitDownloads();
        assertArrayEquals(new String[] {"getVersion.json"}, libDir.list());
    }

    /**
     * The package file is named from the app tag and the version tag 9. Its staying empty, and the
     * absence of a staged jar, show that autoUpdate neither downloaded nor unpacked it.
     */
    @Test
    public void apkAlreadyThereIsNotDownloadedAgain() throws Exception {
        serve(Version.getUpdateVersionCode() + 1);
        UpdateConfig.getInstance().set(UpdateServer.APP_TAG, "9", "https://dl.update-server.example:8081/update/ehoopay.apk");
        File apk = new File(libDir, "caikeyifu" + UpdateServer.APP_TAG + "_9.apk");
        assertTrue(apk.createNewFile());
        VersionUpdateUtil.getInstance().autoUpdate();
        awaitDownloads();
        assertEquals(0, apk.length());
        assertFalse(new File(libDir, "ehoopaytmp.jar").exists());
    }

    /**
     * newInstance takes no type name, so mTypeName is set by reflection; the extra info carries
     * the APN string, and the result becomes the active network.
     */
    private void setNetwork(int type, String typeName, String extraInfo) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * WIFI maps to Wifi. On mobile the extra info decides: 3gnet gives 3G, while cmwap and a
     * missing value both give 2G.
     */
    @Test
    public void netTypeAndCacheDir() {
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI", null);
        assertEquals("Wifi", VersionUpdateUtil.getNetType(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "3gnet");
        assertEquals("3G", VersionUpdateUtil.getNetType(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap");
        assertEquals("2G", VersionUpdateUtil.getNetType(context));
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", null);
        assertEquals("2G", VersionUpdateUtil.getNetType(context));
        assertEquals(context.getExternalCacheDir(), VersionUpdateUtil.getExternalCacheDir(context));
    }
}
