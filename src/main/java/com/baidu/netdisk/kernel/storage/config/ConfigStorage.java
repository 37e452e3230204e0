package com.baidu.netdisk.kernel.storage.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * A key/value settings store kept in one SharedPreferences file of the app. Puts and removes are
 * held in memory, where reads already see them, until commit (or apply) writes them out. Every
 * value is stored as text, so a key put as an int can be read back as a long or a string.
 */
public class ConfigStorage {

    private static final String TAG = "ConfigStorage";

    private final SharedPreferences preferences;

    /**
     * Edits not yet written. A null value marks a removed key.
     */
    private final HashMap<String, String> pending = new HashMap<String, String>();

    /**
     * Set by clear until the next write, so that keys still on disk read as absent.
     */
    private boolean cleared;

    public ConfigStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * For the stores the kernel opens by itself, which have no Context handed to them.
     */
    protected ConfigStorage(String name) {
        this(findApplicationContext(), name);
    }

    /**
     * The kernel holds no Context of its own, so the store uses the running application.
     */
    private static Context findApplicationContext() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            throw new IllegalStateException("config storage needs a running application");
        }
        return context;
    }

    public synchronized boolean has(String key) {
        return read(key) != null;
    }

    public boolean contains(String key) {
        return has(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = read(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public synchronized int getInt(String key, int defaultValue) {
        String value = read(key);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "not an int: " + key, e);
            }
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public synchronized long getLong(String key, long defaultValue) {
        String value = read(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "not a long: " + key, e);
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Only "true" and "false" (any case) count as booleans; any other text gives the default.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        String value = read(key);
        if (value != null) {
            value = value.trim();
            if ("true".equalsIgnoreCase(value)) {
                return true;
            }
            if ("false".equalsIgnoreCase(value)) {
                return false;
            }
        }
        return defaultValue;
    }

    public synchronized void putString(String key, String value) {
        pending.put(key, value);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Stores the value's text. A null value removes the key.
     */
    public void put(String key, Object value) {
        putString(key, value == null ? null : String.valueOf(value));
    }

    public synchronized void remove(String key) {
        pending.put(key, null);
    }

    /**
     * Drops every key, on disk too: unlike the other edits this one is written at once.
     */
    public synchronized void clear() {
        pending.clear();
        cleared = true;
        commit();
    }

    /**
     * Writes the pending edits and waits for the file. On failure they stay pending.
     */
    public synchronized boolean commit() {
        boolean written = buildEditor().commit();
        if (written) {
            resetPending();
        } else {
            Logger.warn(TAG, "commit failed");
        }
        return written;
    }

    public boolean save() {
        return commit();
    }

    /**
     * Writes the pending edits without waiting for the file.
     */
    public synchronized void apply() {
        buildEditor().apply();
        resetPending();
    }

    public void asyncCommit() {
        apply();
    }

    private String read(String key) {
        if (pending.containsKey(key)) {
            return pending.get(key);
        }
        if (cleared) {
            return null;
        }
        Object value = preferences.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    private SharedPreferences.Editor buildEditor() {
        SharedPreferences.Editor editor = preferences.edit();
        if (cleared) {
            editor.clear();
        }
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        return editor;
    }

    private void resetPending() {
        pending.clear();
        cleared = false;
    }
}
