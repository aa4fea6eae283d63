/*
 * Copies streams to files. extract writes each matching zip entry under a target directory, and
 * save, which DownloadThread and ApkDownloadListener also use, copies any stream to a file and
 * then closes both ends.
 */
package com.alderel;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * 把 zip 中名字以 namePrefix 开头、以 nameSuffix 结尾的条目按原名解压到 destDir
     */
    public static void extract(String destDir, String namePrefix, String nameSuffix, String zipPath) {
        try {
            ZipFile zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(namePrefix) && name.endsWith(nameSuffix)) {
                    // The entry name stays a relative path, so assets/core.jar lands at
                    // destDir/assets/core.jar; an IOException here stops the remaining entries.
                    save(zip.getInputStream(entry), new File(destDir, name));
                }
            }
            zip.close();
        } catch (IOException e) {
            Log.w("updater", "extract failed: " + zipPath, e);
        }
    }

    static void save(InputStream in, File file) throws IOException {
        // Parent directories are created so that nested entry names and fresh download paths can
        // be written.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }
}
