// Stands in for the wallet SDK's file helper (com.baidu.wallet.core.utils.FileCopyUtils).
package com.baidu.wallet.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopyUtils {
    private FileCopyUtils() {
    }

    public static void copy(File source, File dest) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            writeTo(in, dest);
        } finally {
            in.close();
        }
    }

    /**
     * Writes the stream into dest, making its folders; the stream is left open. Returns false when
     * the write fails, leaving no partial file.
     */
    public static boolean copyToFile(InputStream in, File dest) {
        try {
            writeTo(in, dest);
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    private static void writeTo(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
