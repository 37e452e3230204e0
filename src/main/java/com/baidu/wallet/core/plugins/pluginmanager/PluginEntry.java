/*
 * Holds everything needed to run one downloaded plugin package: the APK path under the app's files
 * directory, a Resources/AssetManager/Theme built from that APK, a DexClassLoader with the Plugin
 * object it creates, and a cache of component instances. The constructor builds resources right
 * away, but classes are loaded only when loadPlugin runs. attachListener reports success at once
 * if the Plugin object exists. Otherwise, when the saved flag says the plugin never loaded, it
 * reports that loading is ongoing and starts WalletPluginService with a ResultReceiver. On result
 * code 0 the receiver loads the plugin in this process, saves the flag as true and notifies the
 * listener; any other outcome notifies failure.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.plugins.pluginfake.PluginComponent;
import com.baidu.wallet.core.utils.SharedPreferencesUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginEntry implements NoProguard {

    static final String TAG = PluginEntry.class.getSimpleName();

    String packageName = "";

    private ClassLoader classLoader;

    private AssetManager assetManager;

    private Resources resources;

    private Resources.Theme theme;

    private boolean themeApplied;

    private String apkPath = "";

    Context context = null;

    private Plugin plugin = null;

    PluginLoadListener listener = null;

    /**
     * Maps a component's simple class name to the instance loadComponent created; it is a raw map,
     * so every lookup casts to PluginComponent.
     */
    private final HashMap components = new HashMap();

    PluginEntry(Context ctx, String packageName) {

        themeApplied = false;

        context = ctx;

        this.packageName = packageName;

        // For package "a.b" this is <filesDir>/plugins/a.b.apk, the same path
        // WalletPluginService.installPlugin extracts from and createClassLoader reads.
        apkPath = context.getFilesDir() + "/plugins/" + this.packageName + ".apk";

        PluginManager.clearPluginPreference(context, this.packageName);

        // A failure here is only printed, so resources stays null and assetManager and theme may
        // stay unset for the life of this entry.
        try {
            resources = createResources(apkPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Classloader
     * 
     * @throws IOException
     */
    public ClassLoader initClassLoader(String apkPath_) throws IOException {
        try {
            // The optimized-dex output goes to <filesDir>/plugins/<package>, the same directory
            // WalletPluginService extracts into; the result of mkdir is ignored.
            File f = new File(context.getFilesDir(), "plugins/" + this.packageName);
            f.mkdir();

            // The host's class loader is the parent, so standard parent-first delegation resolves
            // classes the host already has before the plugin's own. The library search path is
            // null.
            return new DexClassLoader(apkPath_, f.getAbsolutePath(), null,
                    context.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, checked or not, reaches the caller as an IOException that carries only
            // the original message.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * 创建资源类
     * 
     * @throws IOException
     */
    private Resources createResources(String path) throws IOException {
        try {
            // AssetManager has no public way to add an APK path, so both the instance and
            // addAssetPath are reached through reflection.
            AssetManager mAssetManager = AssetManager.class.newInstance();

            Method method = mAssetManager.getClass().getMethod("addAssetPath", String.class);
            method.invoke(mAssetManager, path);
            assetManager = mAssetManager;

            Resources superRes = context.getResources();
            // Display metrics and configuration come from the host, so plugin resources resolve
            // for the same screen and configuration.
            Resources mResource = new Resources(mAssetManager, superRes.getDisplayMetrics(),
                    superRes.getConfiguration());
            // The theme starts empty; getTheme copies the host theme into it on first use.
            theme = mResource.newTheme();
            return mResource;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    private PluginComponent loadComponent(String componentName) {

        PluginComponent component = null;

        try {
            // The class name joins package and component, for example "a.b" and "PayActivity" give
            // "a.b.PayActivity". This needs classLoader from a prior loadPlugin. On a caught
            // failure nothing is cached and null is returned.
            component = (PluginComponent) classLoader.loadClass(
                    this.packageName + "." + componentName).newInstance();
            components.put(componentName, component);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return component;
    }

    /**
     * 得到preference的值，判断插件是否已加载过
     */
    private boolean hasLoadedPreference() {
        // Reads a boolean stored under the package name, defaulting to false; the receiver in
        // startLoadService sets it to true after a successful load.
        return (Boolean) SharedPreferencesUtils.getParam(context,
                "com.baidu.wallet.preferences_name", this.packageName, false);
    }

    /**
     * 加载Plugin对象，供外部调用
     */
    final boolean loadPlugin() {
        try {

            // Each call builds a new class loader, and the field is replaced even if the class
            // lookup below then fails.
            classLoader = initClassLoader(apkPath);

            // The entry class always has the fixed simple name WalletPlugin inside the plugin
            // package. On a caught failure the method returns false and leaves any earlier plugin
            // value unchanged.
            plugin = (Plugin) classLoader.loadClass(this.packageName + ".WalletPlugin")
                    .newInstance();

            return true;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With copy true it loads <filesDir>/plugins/<pluginName>/lib<lib>.so by absolute path, for
     * example lib "pay" gives libpay.so, which is where WalletPluginService copies CPU-specific
     * libraries. With copy false it uses the normal System.loadLibrary search.
     */
    public static void loadLibrary(boolean copy, Context context_, String pluginName, String lib) {

        String pluginPath = context_.getFilesDir() + "/plugins/" + pluginName;
        String libn = "lib" + lib + ".so";

        if (copy) {
            // 加载放在本地的的library
            System.load(new File(pluginPath, libn).getAbsolutePath());
        } else {
            System.loadLibrary(lib);
        }
    }

    /**
     * 获取对应的Component实例
     * 
     * @param componentName Component名字
     */
    PluginComponent getComponent(String componentName) {
        PluginComponent component = (PluginComponent) components.get(componentName);
        if (component == null) {
            // The map is read again after loading, so a failed load returns null rather than a
            // stale value.
            component = loadComponent(componentName);
        }
        return (PluginComponent) components.get(componentName);
    }

    /**
     * 加载后通知注册的listener
     */
    protected void attachListener(PluginLoadListener _listener) {
        // A null listener is ignored and the previous one kept. If the plugin is absent but the
        // saved flag is already true, nothing is reported and no service is started.
        if (_listener != null) {
            listener = _listener;
            if (null != plugin)
                listener.onLoadSuccess();
            else if (!hasLoadedPreference()) {
                listener.onLoadOngoing();
                startLoadService();
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

    public AssetManager getAssets() {
        return assetManager;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Resources getResources() {
        return resources;
    }

    public Resources.Theme getTheme(Resources.Theme superTheme) {
        // 首次调用时复制宿主的theme
        if (!this.themeApplied) {
            // The flag is set first, so later calls return the same theme even when given a
            // different superTheme.
            this.themeApplied = true;
            theme.setTo(superTheme);
        }
        return theme;
    }

    public void removeComponent(String key) {
        if (components != null && components.size() > 0)
            components.remove(key);
    }

    /**
     * 启动WalletPluginService
     */
    private void startLoadService() {
        Intent serviceIntent;
        // The handler is bound to the main looper, so loadPlugin and every listener callback below
        // run on the main thread.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Code 0 is WalletPluginService.REQUEST_LOAD_PLUGIN_SUCCESS, and loadPlugin runs
                // only for it. Codes 1 and -1 both end up in the failure branch.
                if (resultCode == 0 && loadPlugin()) {
                    SharedPreferencesUtils.setParam(context,
                            "com.baidu.wallet.preferences_name", packageName, true);
                    Log.d(TAG, "+++ preference is set to true");
                    // The listener is read when the result arrives, so calling clearListener
                    // before then suppresses the callback, though the flag is still saved.
                    if (listener != null)
                        listener.onLoadSuccess();
                }
                else {
                    if (listener != null)
                        listener.onLoadFailure();
                }
            }
        };

        serviceIntent = new Intent(context, WalletPluginService.class);
        // WalletPluginService compares this method string exactly and takes the plugin to extract
        // from the package extra.
        serviceIntent.putExtra("com.baidu.paysdk.core.plugins.service.METHOD_EXTRA", "LOAG PLUGIN");
        serviceIntent.putExtra(WalletPluginService.SERVICE_CALLBACK, receiver);
        serviceIntent.putExtra("com.baidu.paysdk.core.plugins.service.PACKAGE_NAME", packageName);
        context.startService(serviceIntent);
    }

}
