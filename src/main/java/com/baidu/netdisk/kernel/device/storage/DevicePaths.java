package com.baidu.netdisk.kernel.device.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the app keeps files on the device, and whether there is room for them.
 */
public class DevicePaths {

    /**
     * Free space asked for by {@link #hasEnoughSpace()}, when the size to write is not known
     * beforehand: 10 MB.
     */
    private static final long DEFAULT_REQUIRED_SPACE = 10L * 1024 * 1024;

    /**
     * Whether shared external storage is mounted for reading and writing.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Same as {@link #isSdCardAvailable()}.
     */
    public static boolean isSdcardAvailable() {
        return isSdCardAvailable();
    }

    /**
     * Whether external storage has at least 10 MB free.
     */
    public static boolean hasEnoughSpace() {
        return hasEnoughSpace(DEFAULT_REQUIRED_SPACE);
    }

    /**
     * Whether external storage has at least size bytes free.
     */
    public static boolean hasEnoughSpace(long size) {
        return hasEnoughSpace(size, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Whether the volume holding the path has at least size bytes free for this app. A path not
     * created yet is measured at its nearest existing parent. False for a null or empty path.
     */
    public static boolean hasEnoughSpace(long size, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return false;
        }
        return file.getUsableSpace() >= size;
    }

    /**
     * The external storage root with a trailing separator, e.g. "/storage/emulated/0/".
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The root of the default storage volume, without a trailing separator, e.g.
     * "/storage/emulated/0".
     */
    public static String getStorageRoot(Context context) {
        return StoragePaths.getInstance(context).getDefaultStoragePath();
    }

    /**
     * The app's own files folder, without a trailing separator: the one on external storage
     * while it is mounted, otherwise the internal one.
     */
    public static String getAppDirectory(Context context) {
        File dir = null;
        if (isSdCardAvailable()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
