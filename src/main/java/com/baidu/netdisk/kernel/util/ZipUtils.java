/*
 * Compresses byte arrays with gzip in memory and extracts zip archives into the app's files
 * folder. unzip walks the entries in order, checks each one's canonical path against the
 * destination prefix before writing, creates any missing folders, and copies data through one
 * shared 8 KB buffer. closeQuietly runs in the finally blocks, so a failing close is only logged
 * and never replaces the result or the exception already under way.
 */
package com.baidu.netdisk.kernel.util;

import android.content.Context;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Compression helpers.
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Gzips the bytes. Returns null for null input or when compressing fails.
     */
    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzipStream = null;
        try {
            gzipStream = new GZIPOutputStream(bytes);
            gzipStream.write(data);
            // finish() writes the trailer, so the bytes are complete only after close.
            gzipStream.close();
            // Cleared so the finally block does not close the stream again; if write or close
            // throws, it stays set and is closed quietly there.
            gzipStream = null;
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.warn(TAG, "gzip failed", e);
            return null;
        } finally {
            closeQuietly(gzipStream);
        }
    }

    /**
     * Extracts every entry of the zip file into the app's private files folder
     * (context.getFilesDir()), keeping the entries' folders and overwriting files of the same
     * name. An entry whose name would lead outside that folder is refused with a ZipException.
     */
    public static void unzip(Context context, File zip) throws ZipException, IOException {
        File destDir = context.getFilesDir();
        // The trailing separator stops a sibling such as "/data/x/files2/a" from passing a
        // startsWith check against "/data/x/files".
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[BUFFER_SIZE];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                // getCanonicalPath resolves "..", so an entry named "../a" fails this check;
                // entries extracted before it stay on disk.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new ZipException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Checking isDirectory first means a folder that already exists is not an
                    // error, since mkdirs returns false for it.
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // Archives may list files without their folder entries, so the parent folder is
                // created here.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = zipFile.getInputStream(entry);
                    // FileOutputStream truncates any existing file, which is how the same name is
                    // overwritten.
                    out = new FileOutputStream(target);
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                Logger.debug(TAG, "unzipped " + target);
            }
        } finally {
            // Runs both after the last entry and when an entry throws.
            zipFile.close();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.debug(TAG, "close failed", e);
            }
        }
    }
}
