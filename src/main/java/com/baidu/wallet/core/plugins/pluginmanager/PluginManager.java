/*
 * Manages plugin APKs through a singleton that keeps per-plugin metadata (name, version, URL,
 * download id) in pluginDataMap, saved as JSON in shared preferences, and loaded PluginEntry
 * objects in pluginEntries. loadPlugin answers from an existing entry or runs installPlugin.
 * installPlugin copies a bundled asset APK into files/plugins/, or otherwise uses a finished,
 * running or newly started download, and then sends the server the local APK versions. The reply
 * returns through PluginQueryCallback into updatePluginList, which records remote versions and
 * URLs for later checks. getInstance must run first, because the constructor and most methods read
 * the static context.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.seclab.sps.sdk.SafePay;
import com.baidu.seclab.sps.sdk.SafePayFactory;
import com.baidu.seclab.sps.sdk.ScanNotifier;
import com.baidu.wallet.core.download.AdvertiseDatabaseHelper;
import com.baidu.wallet.core.download.DownloadNotifier;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    private static String TAG = PluginManager.class.getSimpleName();

    /**
     * Replaced on every getInstance call; the static helpers and PluginDownloadListener read it
     * directly.
     */
    static Context context = null;

    private static PluginManager instance = null;

    /**
     * Shared by the constructor and the static scanPlugin, which creates it on demand when no
     * manager has been built yet.
     */
    private static SafePay safePay;

    /**
     * Keyed by plugin name; filled only by loadPluginEntry.
     */
    private HashMap pluginEntries = null;

    /**
     * Package-private so PluginDownloadListener can read a plugin's download id; keyed by plugin
     * name and mirrored to preferences by savePluginConfig.
     */
    HashMap pluginDataMap = null;

    /**
     * Ends with a slash, so a plugin name plus ".apk" can be appended directly.
     */
    private String pluginDir = "";

    private PluginManager() {
        pluginEntries = new HashMap();
        pluginDataMap = new HashMap();
        pluginDir = context.getFilesDir() + "/plugins/";
        safePay = SafePayFactory.sharedInstance(context);
        // Needs pluginDataMap to exist first, because the saved records are put into it.
        loadPluginConfig();
    }

    public static PluginManager getInstance(Context c) {
        context = c;
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public PluginEntry getPluginEntry(String packageName) {
        return (PluginEntry) pluginEntries.get(packageName);
    }

    /**
     * Walks subdirectories depth first and collects the absolute paths of files whose path ends
     * with the extension.
     */
    private static List findFilesByExtension(File path, String extension) {
        List result = new ArrayList();
        for (File file : path.listFiles()) {
            if (file.isDirectory()) {
                result.addAll(findFilesByExtension(file, extension));
            } else {
                if (file.getAbsolutePath().endsWith(extension)) {
                    result.add(file.getAbsolutePath());
                }
            }
        }
        return result;
    }

    /**
     * Removes the installed <name>.apk, empties the extracted <name> directory, deletes that
     * directory and resets the plugin's preference flag.
     */
    public static void deletePlugin(Context context, String packageName) {
        String pluginDir = context.getFilesDir() + "/plugins/";

        File pluginFile = new File(pluginDir + packageName + ".apk");
        if (pluginFile.exists()) {
            pluginFile.delete();
        }
        pluginFile = new File(pluginDir + packageName);
        if (pluginFile.isDirectory() && pluginFile.exists()) {
            File[] files = pluginFile.listFiles();
            for (File f : files) {
                deleteRecursive(f);
            }
        }

        Log.d(TAG, "+++ now delete " + pluginDir + packageName);
        // Called only after the directory has been emptied, because File.delete does not remove a
        // directory that still has contents.
        pluginFile.delete();
        clearPluginPreference(context, packageName);
    }

    /**
     * Deletes children before their parent; listFiles returns null for a plain file, which ends
     * the recursion.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Gathers the .so and .dex files under files/plugins/<name> and registers them with SafePay as
     * protected files before starting the scan.
     */
    public static void scanPlugin(Context context, String packageName, ScanNotifier listener) {
        if (safePay == null) {
            safePay = SafePayFactory.sharedInstance(context);
        }
        safePay.setSafeType(17);
        final String pluginPath = context.getFilesDir() + "/plugins/" + packageName;
        List files = findFilesByExtension(new File(pluginPath), ".so");
        // The protected list is cleared and refilled only when files were found, so an empty
        // search leaves the previous list in place.
        if (files != null && files.size() > 0) {
            safePay.clearProtectedFiles();
            safePay.addProtectedFiles(files);
        }

        List dexFiles = findFilesByExtension(new File(pluginPath), ".dex");
        if (dexFiles != null && dexFiles.size() > 0) {
            safePay.clearProtectedDexFiles();
            safePay.addProtectedDexFiles(dexFiles);
        }

        safePay.startScan(listener, 1);
    }

    /**
     * Without an entry, installPlugin runs and the server query is sent whatever the install
     * outcome was. With an entry, an already loaded plugin reports success at once; otherwise the
     * listener waits on the entry.
     */
    public void loadPlugin(final String pluginName, PluginLoadListener listener) {
        PluginEntry pluginEntry = (PluginEntry) pluginEntries.get(pluginName);
        if (pluginEntry == null) {
            installPlugin(pluginName, listener);
            queryPlugins(pluginName, listener);
        } else {
            // if the plugin entry exists and loaded plugin, then call back.
            if (pluginEntry.getPlugin() != null) {
                listener.onLoadSuccess();
            } else {
                // otherwise, attach the load listener and wait
                pluginEntry.attachListener(listener);
            }
        }
    }

    /*
     * remove the component object from the plugin entry, if the entry exists.
     */
    public void removeComponent(final String packageName, final String clazzName) {
        // Does nothing when no entry exists for the package.
        PluginEntry pluginEntry = (PluginEntry) pluginEntries.get(packageName);
        if (pluginEntry != null) {
            pluginEntry.removeComponent(clazzName);
        }
    }

    public ContextWrapper getComponentContext(final String packageName, final String clazzName) {
        PluginEntry pluginEntry = (PluginEntry) pluginEntries.get(packageName);
        if (pluginEntry != null) {
            return pluginEntry.getComponent(clazzName);
        } else {
            return null;
        }
    }

    public Plugin getPlugin(final String packageName) {
        PluginEntry pluginEntry = (PluginEntry) pluginEntries.get(packageName);
        if (pluginEntry != null) {
            return pluginEntry.getPlugin();
        } else {
            return null;
        }
    }

    private void queryPlugins(String packageName, PluginLoadListener listener) {
        PluginQueryBean queryBean = new PluginQueryBean(context);
        // The payload is an empty string when no APK is installed.
        queryBean.setPlugins(buildPluginVersionsJson());
        queryBean.setResponseCallback(new PluginQueryCallback(this));
        queryBean.execBean();
    }

    /**
     * A plugin name the map does not know yet is stored whole. For a known name only the URL and
     * version are overwritten, which keeps the local download id. The config is saved even when
     * the reply lists no plugins.
     */
    void updatePluginList(final IBeanResponse response) {
        PluginData[] remotePlugins = ((PluginQueryResponse) response).plugins;
        if (remotePlugins != null && remotePlugins.length > 0) {
            for (PluginData remotePlugin : remotePlugins) {
                PluginData localPlugin = (PluginData) pluginDataMap.get(remotePlugin.pluginName);
                if (localPlugin == null) {
                    pluginDataMap.put(remotePlugin.pluginName, remotePlugin);
                } else {
                    localPlugin.pluginUrl = remotePlugin.pluginUrl;
                    localPlugin.pluginVersion = remotePlugin.pluginVersion;
                }
            }
        }
        savePluginConfig();
    }

    /**
     * Passing -1 marks that no download is running. An unknown name gets a new record with version
     * "0", so later version parsing still works.
     */
    void updateDownloadId(String packageName, long downloadId) {
        PluginData localPlugin = (PluginData) pluginDataMap.get(packageName);
        if (localPlugin == null) {
            localPlugin = new PluginData();
            localPlugin.pluginName = packageName;
            localPlugin.pluginVersion = "0";
            localPlugin.pluginDownloadId = downloadId;
            pluginDataMap.put(packageName, localPlugin);
        } else {
            localPlugin.pluginName = packageName;
            localPlugin.pluginDownloadId = downloadId;
        }
        savePluginConfig();
    }

    /**
     * Maps each installed APK file name to its versionCode as a string. For example, a.apk with
     * versionCode 5 gives {"a.apk":"5"}; the keys keep the ".apk" suffix. Returns an empty string
     * when the directory is missing or holds no APK.
     */
    private String buildPluginVersionsJson() {
        File pluginDirFile = new File(pluginDir);
        if (pluginDirFile.isDirectory() && pluginDirFile.exists()) {
            File[] files = pluginDirFile.listFiles(new ApkFilenameFilter(this));
            try {
                if (files.length > 0) {
                    JSONObject json = new JSONObject();
                    for (File file : files) {
                        String version = String.valueOf(getApkVersionCode(pluginDir + file.getName()));
                        json.put(file.getName(), version);
                    }
                    return json.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads the JSON array written by savePluginConfig; if two records share a name, the later one
     * wins.
     */
    private void loadPluginConfig() {
        String pluginDataStr = (String) SharedPreferencesUtils.getParam(context,
                "com.baidu.wallet.preferences_name", "plugin_config", "");
        if (!TextUtils.isEmpty(pluginDataStr)) {
            try {
                PluginData[] pluginData = (PluginData[]) JsonUtils.fromJson(pluginDataStr, PluginData[].class);
                if (pluginData != null && pluginData.length > 0) {
                    for (PluginData data : pluginData) {
                        pluginDataMap.put(data.pluginName, data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    final void copyDownloadedApk(String packageName) {
        // The download is first copied to a _backup file, and deletePlugin then wipes the old APK,
        // the extracted directory and the preference flag before the rename puts the new file in
        // place.
        String destFilePath = pluginDir + packageName + ".apk";
        String sourceFilePath = Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/" + packageName + ".apk";
        File tmpFile = new File(pluginDir + packageName + "_backup.apk");
        try {
            FileCopyUtils.copy(new File(sourceFilePath), tmpFile);
            deletePlugin(context, packageName);
            tmpFile.renameTo(new File(destFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even when the copy fails. After a successful rename the temp path no longer
            // exists, and the downloaded source file is always removed.
            tmpFile.delete();
            new File(sourceFilePath).delete();
        }
    }

    /**
     * onLoadOngoing fires before the entry exists. A new PluginEntry replaces any earlier one for
     * the same name.
     */
    final void loadPluginEntry(String pluginName, PluginLoadListener listener) {
        listener.onLoadOngoing();
        PluginEntry pluginEntry = new PluginEntry(context, pluginName);
        pluginEntries.put(pluginName, pluginEntry);
        pluginEntry.attachListener(listener);
    }

    /**
     * Returns 0 when the file is missing or cannot be parsed, so such a file ranks below any real
     * versionCode.
     */
    private int getApkVersionCode(final String apkFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionCode;
        }
        return 0;
    }

    /**
     * With an empty map nothing is written, so the stored config keeps its previous value. The map
     * key is written as pluginName.
     */
    private void savePluginConfig() {
        if (pluginDataMap != null && pluginDataMap.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            Iterator iterator = pluginDataMap.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    String packageName = (String) iterator.next();
                    PluginData pluginData = (PluginData) pluginDataMap.get(packageName);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pluginName", packageName);
                    jsonObject.put("pluginVersion", pluginData.pluginVersion);
                    jsonObject.put("pluginUrl", pluginData.pluginUrl);
                    jsonObject.put("pluginDownloadId", pluginData.pluginDownloadId);
                    jsonArray.put(jsonObject);
                }
                String pluginDataStr = jsonArray.toString();
                SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name",
                        "plugin_config", pluginDataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // returns 0 when a downloaded apk of the expected version is ready,
    // 2 while a download is running, 1 otherwise.
    @SuppressLint("NewApi")
    private int checkPluginState(String pluginName, DownloadNotifier.Listener pluginDownloadListener) {
        // A file in Downloads counts as ready only if its versionCode equals the recorded version.
        // For example, recorded "3" and an APK with versionCode 3 give 0. Otherwise a recorded id
        // above 0 means joining that download, and a known record with a URL starts a new one.
        String pluginApk = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS
                + "/" + pluginName + ".apk";

        File apk = new File(pluginApk);

        PluginData localPlugin = (PluginData) pluginDataMap.get(pluginName);
        String localVersion = "0"; // default plugin version is 0.
        long localDownloadId = -1;
        if (localPlugin != null) {
            localVersion = localPlugin.pluginVersion;
            localDownloadId = localPlugin.pluginDownloadId;
        }
        // if the downloaded apk exists and has the expected version
        if (apk.exists() && getApkVersionCode(pluginApk) == Integer.parseInt(localVersion)) {
            return 0;
        } else if (localDownloadId > 0) {
            // a download is already running, listen for it
            AdvertiseDatabaseHelper.getInstance(context).registerListener(context, localDownloadId, pluginDownloadListener);
            return 2;
        }
        if (localPlugin != null) {
            // A new download starts only when metadata exists, so that a URL is known.
            // startDownload returning -1 means nothing started, and the method falls through to 1.
            localDownloadId = AdvertiseDatabaseHelper.getInstance(context).startDownload(pluginName,
                    localPlugin.pluginUrl, false, false, true);
            if (localDownloadId != -1L) {
                // The id is persisted so later calls see a value above 0 and attach to this
                // download instead of starting another.
                updateDownloadId(pluginName, localDownloadId);
                AdvertiseDatabaseHelper.getInstance(context).registerListener(context,
                        localDownloadId, pluginDownloadListener);
                return 2;
            }
        }
        return 1;
    }

    // pre-install plugin apk in asset folder to data folder
    private void installPlugin(String pluginName, PluginLoadListener pluginLoadListener) {
        // if the operation on the plugin apk succeeded and it is not outdated, then register plugin entry
        if (extractAssetPlugin(pluginName) && !isPluginOutdated(pluginName)) {
            // The asset route wins when extraction or update from assets succeeded and the
            // installed APK is not older than the server-recorded version. With state 2 this
            // method returns without a callback, and PluginDownloadListener loads the plugin once
            // the download finishes.
            loadPluginEntry(pluginName, pluginLoadListener);
        } else {
            // else download the plugin to the downloads folder
            int pluginDownloadState = checkPluginState(pluginName, new PluginDownloadListener(this, pluginName, pluginLoadListener));
            // State 0 means a matching download already sits in Downloads, so it is installed and
            // loaded immediately.
            if (pluginDownloadState == 0) {
                // copy to plugin path, then load
                copyDownloadedApk(pluginName);
                loadPluginEntry(pluginName, pluginLoadListener);
            } else if (pluginDownloadState == 1) {
                // no download possible: fall back to an existing local apk
                String destFilePath = pluginDir + pluginName + ".apk";
                // State 1: no download could run, so an APK already present in the plugin
                // directory is loaded even if it is outdated.
                if (new File(destFilePath).exists()) {
                    loadPluginEntry(pluginName, pluginLoadListener);
                } else {
                    pluginLoadListener.onDownloadFailure();
                }
            }
        }
    }

    /**
     * Copies the asset APK to a _backup temp file and replaces the installed APK only when the
     * asset's versionCode is higher. For example, asset 4 against installed 3 deletes the old
     * plugin and renames the temp file. The result is the copy outcome, or the rename outcome when
     * a replacement happened.
     */
    private boolean updateFromAssets(String pluginName) {
        String tmpPluginApk = pluginDir + pluginName + "_backup.apk";
        String pluginApk = pluginDir + pluginName + ".apk";
        boolean flag = true;
        InputStream is = null;
        try {
            is = context.getAssets().open("plugins/" + pluginName + ".apk");
            if (is != null) {
                File dirFile = new File(pluginDir);
                // create plugin directory if not exist.
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                // copy apk file into a temporary file in the plugin directory
                File destFile = new File(tmpPluginApk);
                flag = FileCopyUtils.copyToFile(is, destFile);
                // if the version in the asset is newer than the cached
                // version
                if (getApkVersionCode(tmpPluginApk) > getApkVersionCode(pluginApk)) {
                    deletePlugin(context, pluginName);
                    flag = destFile.renameTo(new File(pluginApk));
                }
                // After a successful rename nothing remains at the temp path; otherwise this
                // discards the unused copy.
                destFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            new File(tmpPluginApk).delete();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * With no installed APK, the asset is copied straight in, and the result is false when the
     * asset cannot be opened or copied. With an installed APK, the version comparison in
     * updateFromAssets decides.
     */
    private boolean extractAssetPlugin(String pluginName) {
        String pluginApk = pluginDir + pluginName + ".apk";

        File apk = new File(pluginApk);
        // if plugin apk is not in data folder
        if (!apk.exists()) {
            boolean flag = false;
            try {
                InputStream is = context.getAssets().open("plugins/" + pluginName + ".apk");
                if (is != null) {
                    File dirFile = new File(pluginDir);
                    // create plugin directory if not exist.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                    }
                    // copy apk file into plugin directory
                    flag = FileCopyUtils.copyToFile(is, new File(pluginApk));
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return flag;
        } else {
            return updateFromAssets(pluginName);
        }
    }

    /**
     * Compares the installed APK's versionCode with the version the server reported. For example,
     * installed 3 against recorded "5" counts as outdated, which sends installPlugin to download.
     * Without a record the recorded version is 0, so the APK never counts as outdated.
     */
    private boolean isPluginOutdated(String pluginName) {
        int assetVersion = getApkVersionCode(pluginDir + pluginName + ".apk");
        PluginData localPlugin = (PluginData) pluginDataMap.get(pluginName);
        int localVersion = localPlugin != null ? Integer.parseInt(localPlugin.pluginVersion) : 0;
        return assetVersion < localVersion;
    }

    /**
     * 清除插件的preference
     */
    public static void clearPluginPreference(Context context, String pluginName) {
        // Stores false under the plugin name as key in the wallet preferences file.
        SharedPreferencesUtils.setParam(context, "com.baidu.wallet.preferences_name", pluginName,
                false);
    }

}
