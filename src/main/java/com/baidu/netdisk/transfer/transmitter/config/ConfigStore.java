/*
 * Keeps the settings in a Properties table that is loaded once, in the constructor. Reads and puts
 * use synchronized methods on that table, and only commit touches the file again, writing the
 * whole table. A missing file yields empty settings. An unreadable one is logged, and the store
 * keeps whatever was read before the error.
 */
package com.baidu.netdisk.transfer.transmitter.config;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings of one transfer kept in a file beside its data (a smooth video's resume points, its
 * play path), so they go when the task's folder is deleted. Puts and removes are seen by reads at
 * once and written to the file on commit.
 */
public class ConfigStore {

    private static final String TAG = "ConfigStore";

    private final File file;

    private final Properties values = new Properties();

    public ConfigStore(String path) {
        file = new File(path);
        // load is called only from here.
        load();
    }

    private void load() {
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file uses the Properties text format, one key=value entry per line.
            values.load(in);
        } catch (IOException e) {
            Logger.warn(TAG, "load " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close " + file, e);
                }
            }
        }
    }

    public synchronized String getString(String key) {
        return getString(key, null);
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        try {
            // Values are trimmed before parsing, so " 42 " reads as 42. "4x" or a value beyond the
            // int range returns defaultValue instead of throwing.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * This overload isn't synchronized itself but goes through the synchronized one. A missing key
     * reads as 0.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public synchronized long getLong(String key, long defaultValue) {
        String value = values.getProperty(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized void putString(String key, String value) {
        // A null value removes the key, so later reads get their default.
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    /**
     * Numbers are stored as decimal text, so a value put with putInt reads back through getInt or
     * getLong alike.
     */
    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    /**
     * Writes the settings to the file, making its folder if needed; false when that fails.
     */
    public synchronized boolean commit() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // Opening the stream truncates the file, so each commit writes the current table in
            // full, and keys removed since the last commit disappear from the file.
            out = new FileOutputStream(file);
            values.store(out, null);
            return true;
        } catch (IOException e) {
            Logger.warn(TAG, "commit " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "close " + file, e);
                }
            }
        }
    }
}
