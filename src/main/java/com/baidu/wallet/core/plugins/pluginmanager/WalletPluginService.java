/*
 * Runs as an IntentService that handles one load request per intent. It extracts
 * <filesDir>/plugins/<name>.apk into <filesDir>/plugins/<name>, then either hands the result to a
 * security scan through PluginManager.scanPlugin and a ServiceScanNotifier, or test-loads the
 * WalletPlugin class through a fresh DexClassLoader. The outcome goes back through the
 * ResultReceiver carried in the intent as code 0, 1, or -1 with the original intent attached. Each
 * notify method then kills the current process. onHandleIntent must set the intent, callback,
 * packageName and context fields before any helper or scan callback reads them.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.os.ResultReceiver;

import com.baidu.seclab.sps.sdk.ScanNotifier;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.PhoneUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class WalletPluginService extends IntentService {

    public static final String SERVICE_CALLBACK = "com.baidu.paysdk.core.plugins.service.SERVICE_CALLBACK";

    public static final String ORIGINAL_INTENT_EXTRA = "com.baidu.paysdk.core.plugins.service.ORIGINAL_INTENT_EXTRA";

    public static final int REQUEST_LOAD_PLUGIN_SUCCESS = 0;

    public static final int REQUEST_LOAD_PLUGIN_FAILURE = 1;

    /**
     * This field and the ones below are assigned at the start of each onHandleIntent and read
     * later by the helpers and the scan callback.
     */
    private Intent intent;

    private ResultReceiver callback;

    private String packageName = "";

    private DexClassLoader classLoader = null;

    private Context context = null;

    public WalletPluginService() {
        super("WalletPluginService");
    }

    public WalletPluginService(String name) {
        super(name);
    }

    private Bundle buildResultExtras() {
        Bundle extras = new Bundle();
        extras.putParcelable(ORIGINAL_INTENT_EXTRA, intent);
        return extras;
    }
    
    /**
     * Canonical paths resolve ".." and symlinks. The appended separator stops "/x/plug" from
     * matching a sibling such as "/x/plug2/a.so".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath + File.separator);
    }

    private boolean extractPlugin(File file, File target) {
        boolean result = true;
        JarFile plugin = null;
        // Only native libraries under lib/<cpu path>/ for this device's CPU are copied; other
        // architectures are skipped.
        String targetCup = PhoneUtils.getSystemCPUInfo().getCpuPath();
        try {
            if (!target.exists()) {
                target.mkdir();
            }
            plugin = new JarFile(file);
            Enumeration<JarEntry> files = plugin.entries();
            while (files.hasMoreElements()) {
                JarEntry entry = files.nextElement();
                // 复制当前CPU架构的so库
                String pathName = "lib/" + targetCup + "/";
                int n = entry.getName().indexOf(pathName);
                if (entry.getName().startsWith(pathName)) {
                    // Because the name must start with the prefix, n is 0 here, so
                    // "lib/<cpu>/libfoo.so" becomes "libfoo.so" and a deeper name keeps its
                    // subfolder.
                    String libraryName = entry.getName().substring(
                            n + pathName.length(),
                            entry.getName().length());
                    File libFile = new File(target + "/" + libraryName);
                    // A library whose resolved file falls outside the target directory is skipped
                    // without error.
                    if (isInsideDirectory(target, libFile)) {
                        FileCopyUtils.copyToFile(plugin.getInputStream(entry), libFile);
                    }
                }
                else if (entry.getName().equals("AndroidManifest.xml")) {
                    FileCopyUtils.copyToFile(plugin.getInputStream(entry), new File(target +
                            "/AndroidManifest.xml"));
                }
                else if (entry.getName().startsWith("assets/")) {
                    InputStream is = plugin.getInputStream(entry);
                    // Only the last path segment is kept, so assets in subfolders are flattened
                    // into target/assets and files with the same name overwrite each other.
                    int indexLen = entry.getName().lastIndexOf("/");
                    String fileName = entry.getName().substring(
                            indexLen + 1,
                            entry.getName().length());
                    File f = null;
                    if (entry.getName().endsWith(".apk")) {
                        // assets/中的apk输出到插件目录的上级目录
                        indexLen = target.getCanonicalPath().lastIndexOf("/");
                        String apkPath = target.getCanonicalPath().substring(0, indexLen + 1);
                        f = new File(apkPath + fileName);
                    }
                    else {
                        f = new File(target + "/assets/" + fileName);
                    }
                    FileCopyUtils.copyToFile(is, f);
                }
                // 复制classes.dex
                else if (entry.getName().equals("classes.dex")) {
                    FileCopyUtils.copyToFile(plugin.getInputStream(entry), new File(target +
                            "/classes.dex"));
                }
            }
        } catch (Exception e) {
            // Any failure returns false, but files already copied before it stay on disk.
            result = false;
            e.printStackTrace();
        } finally {
            // The jar is closed on every path, and a failure while closing does not change the
            // result.
            if (plugin != null) {
                try {
                    plugin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将插件解压到本地
     */
    private boolean installPlugin(String pluginName) {
        String apkPath = getFilesDir() + "/plugins/" + pluginName + ".apk";
        String targetPath = getFilesDir() + "/plugins/" + pluginName;
        File apk = new File(apkPath);
        File target = new File(targetPath);
        // A missing APK returns false without creating the target directory.
        if (apk.exists()) {
            return extractPlugin(apk, target);
        }
        return false;
    }

    /**
     * 加载成功
     */
    private void notifySuccessAndExit() {
        callback.send(REQUEST_LOAD_PLUGIN_SUCCESS, null);
        // The process ends right after the send, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * 执行加载操作
     * 
     * @param pluginName
     */
    private void handlePluginLoad(String pluginName) {
        if (installPlugin(pluginName)) {
            // On the scan path the outcome is sent later by scanNotifier, not by this method.
            if (BeanConstants.isPluginSecurity) {
                startSecurityScan();
            }
            else {
                if (verifyPluginLoads())
                    notifySuccessAndExit();
                else
                    notifyFailureAndExit();
            }
        }
        else {
            notifyFailureAndExit();
        }
    }

    /**
     * 加载失败
     */
    private void notifyFailureAndExit() {
        callback.send(REQUEST_LOAD_PLUGIN_FAILURE, null);
        Process.killProcess(Process.myPid());
    }

    /**
     * 创建Classloader
     */
    private boolean createClassLoader(String pluginName) {

        boolean ret = true;

        String apkPath = getFilesDir() + "/plugins/" + pluginName + ".apk";

        try {
            // This directory is both the extraction target and the optimized-dex output of the
            // class loader.
            File f = new File(getFilesDir(), "plugins/" + pluginName);
            f.mkdir();

            System.currentTimeMillis();
            classLoader = new DexClassLoader(apkPath, f.getAbsolutePath(),
                    null, getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 未知请求，返回原始Intent
     */
    private void notifyRestartAndExit() {
        // -1 carries the original intent under ORIGINAL_INTENT_EXTRA; the receiver in PluginEntry
        // treats it like any other non-zero code, as a failure.
        callback.send(-1, buildResultExtras());
        Process.killProcess(Process.myPid());
    }

    /**
     * 插件扫描的回调
     */
    private final ScanNotifier scanNotifier = new ServiceScanNotifier(this);

    /**
     * 对插件进行扫描
     */
    private void startSecurityScan() {
        // Relies on context and packageName assigned in onHandleIntent.
        PluginManager.scanPlugin(context, packageName, scanNotifier);
    }

    /**
     * 验证插件是否可加载
     */
    private boolean verifyPluginLoads() {

        boolean ret = false;

        if (createClassLoader(packageName)) {
            try {
                // The instance is created only to prove the entry class loads and can be
                // constructed, then discarded.
                classLoader.loadClass(packageName + ".WalletPlugin").newInstance();
                ret = true;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Stored so the security scan can use the application context after this method has handed
        // off.
        context = getApplicationContext();

        this.intent = intent;

        String method = intent.getStringExtra("com.baidu.paysdk.core.plugins.service.METHOD_EXTRA");
        packageName = intent.getStringExtra("com.baidu.paysdk.core.plugins.service.PACKAGE_NAME");
        callback = intent.getParcelableExtra(SERVICE_CALLBACK);

        // 执行请求
        if (method.equals("LOAG PLUGIN")) {
            handlePluginLoad(packageName);
        }
        else {
            notifyRestartAndExit();
        }
    }
}
