package com.baidu.netdisk.kernel.device.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.File;

/**
 * The roots of the device's shared storage volumes: the default one (Environment's external
 * storage) and a second mounted volume, such as a removable SD card next to built-in storage.
 * Paths carry no trailing separator, e.g. "/storage/emulated/0" and "/storage/1A2B-3C4D".
 */
public class StoragePaths {

    private static final String TAG = "StoragePaths";

    private static StoragePaths instance;

    private final String defaultStoragePath;

    /** Null when only one volume is mounted. */
    private final String secondaryStoragePath;

    /** Whether the default volume is a removable card rather than built-in storage. */
    private final boolean defaultRemovable;

    private StoragePaths(String defaultStoragePath, String secondaryStoragePath, boolean defaultRemovable) {
        this.defaultStoragePath = defaultStoragePath;
        this.secondaryStoragePath = secondaryStoragePath;
        this.defaultRemovable = defaultRemovable;
    }

    /**
     * Reads the volumes as they are mounted now and keeps the result for {@link #getInstance}.
     */
    public static StoragePaths load(Context context) {
        String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        boolean removable = Environment.isExternalStorageRemovable();
        String secondaryPath = findSecondaryStoragePath(context, defaultPath);
        StoragePaths paths = new StoragePaths(defaultPath, secondaryPath, removable);
        Logger.debug(TAG, "default=" + defaultPath + " removable=" + removable + " secondary=" + secondaryPath);
        synchronized (StoragePaths.class) {
            instance = paths;
        }
        return paths;
    }

    /**
     * The paths from the last {@link #load}, loading them on the first call.
     */
    public static StoragePaths getInstance(Context context) {
        synchronized (StoragePaths.class) {
            if (instance != null) {
                return instance;
            }
        }
        return load(context);
    }

    public String getDefaultStoragePath() {
        return defaultStoragePath;
    }

    public String getSecondaryStoragePath() {
        return secondaryStoragePath;
    }

    /**
     * Whether the path lies on the second volume, e.g. "/storage/1A2B-3C4D/BaiduNetdisk/a.mp4".
     */
    public boolean isSecondaryStoragePath(String path) {
        return isUnder(path, secondaryStoragePath);
    }

    /**
     * The removable card's root: the default volume when it is removable, otherwise the second
     * volume, or null when there is none.
     */
    public String getSdCardPath() {
        return defaultRemovable ? defaultStoragePath : secondaryStoragePath;
    }

    /**
     * The built-in storage's root: the default volume when it is not removable, otherwise the
     * second volume, or null when there is none.
     */
    public String getInternalStoragePath() {
        return defaultRemovable ? secondaryStoragePath : defaultStoragePath;
    }

    private static boolean isUnder(String path, String root) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(root)) {
            return false;
        }
        return path.equals(root) || path.startsWith(root + File.separator);
    }

    /**
     * From Android 4.4 the app's files folders list one entry per volume, e.g.
     * "/storage/1A2B-3C4D/Android/data/<package>/files", whose part before "/Android/" is the
     * volume's root. Older systems name the second volume in SECONDARY_STORAGE.
     */
    private static String findSecondaryStoragePath(Context context, String defaultPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    // An entry is null while its volume is not mounted.
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    int pos = path.indexOf(File.separator + "Android" + File.separator);
                    if (pos <= 0) {
                        continue;
                    }
                    String root = path.substring(0, pos);
                    if (!root.equals(defaultPath)) {
                        return root;
                    }
                }
            }
            return null;
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (TextUtils.isEmpty(secondary)) {
            return null;
        }
        for (String candidate : secondary.split(File.pathSeparator)) {
            if (!TextUtils.isEmpty(candidate) && !candidate.equals(defaultPath)
                    && new File(candidate).canRead()) {
                return candidate;
            }
        }
        return null;
    }
}
