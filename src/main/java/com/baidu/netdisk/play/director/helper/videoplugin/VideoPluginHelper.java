/*
 * Process-wide singleton that holds the plugin install state and the steps around it. startInstall
 * starts a low-priority thread running PluginInstallTask. That task downloads the archive and
 * calls back into installFromFile, which unzips it, saves the SDK version and posts the result to
 * PluginInstallHandler. The installing flag is shared with that task and is reset on each result
 * path. statusRecord gathers details across those steps and is sent as one report when a result is
 * recorded with reporting on. The other methods inspect the device and stored state.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.cyberplayer.utils.VersionManager;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.MessageSender;
import com.baidu.netdisk.base.utils.ReportHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频so库下载安装相关工具类 singleton
 */
public final class VideoPluginHelper {
    private static volatile VideoPluginHelper instance;

    /**
     * Name of the downloaded archive, with a leading separator, passed to fetchText.
     */
    String zipFileName = File.separator + "cyberplayer-core-armv7-neon.zip";

    /* 标记当前是否正在安装 */
    boolean installing = false;

    /**
     * Pending status entries for the next report; created when first needed and set back to null
     * after each report.
     */
    private JSONObject statusRecord;

    private VideoPluginHelper() {
    }

    /**
     * True when the CPU description contains "neon" in any case, and also when no description
     * could be read, so an unreadable CPU is treated as NEON.
     */
    public boolean isNeonCpu() {
        boolean isNeon = false;
        String[] keyWords = {"neon"};
        String cpuName = readCpuType();
        if (!TextUtils.isEmpty(cpuName)) {
            for (int i = 0; i < keyWords.length; i++) {
                if (cpuName.toLowerCase().contains(keyWords[i])) {
                    isNeon = true;
                    break;
                }
            }

        } else {
            isNeon = true;
        }
        return isNeon;
    }

    /**
     * Builds <external storage>/Android/data/<package>/cache/.plugin_so, creating the cache
     * directory and then the plugin directory if either is missing. Returns null when either
     * mkdirs call fails.
     */
    public static File getPluginDirectory() {
        File externalPluginDir = null;
        File externalCacheDir = null;

        File externalAppPath = new File(Environment.getExternalStorageDirectory(), "Android");
        File externalDataDir = new File(externalAppPath, "data");
        File externalPackageDir = new File(externalDataDir, BaseApplication
                .getInstance().getPackageName());

        externalCacheDir = new File(externalPackageDir, "cache");
        externalPluginDir = new File(externalCacheDir, ".plugin_so");

        if (!externalCacheDir.exists()) {
            synchronized (VideoPluginHelper.class) {
                if (!externalCacheDir.mkdirs()) {
                    Logger.error("VideoPlayerPluginHelper",
                            "Unable to create external cache directory");
                    return null;
                }
            }
        }
        if (!externalPluginDir.exists()) {
            synchronized (VideoPluginHelper.class) {
                if (!externalPluginDir.mkdirs()) {
                    Logger.error("VideoPlayerPluginHelper",
                            "unable to create dir=.plugin_socache directory");
                    return null;
                }
            }
        }
        return externalPluginDir;
    }

    /**
     * 启动so插件安装线程。
     *
     * @param context 为了适应线程外启动，必传 context
     * @param silent  是否静默安装
     */
    public void startInstall(Context context, boolean silent,
                             IVideoPlayerPluginInstallListener listener, boolean videoplayerOrBcloud) {

        // This check takes no lock. PluginInstallTask checks again under the class lock, so two
        // quick calls may start two threads, but only one of them installs.
        if (!installing) {

            PluginInstallHandler handler = new PluginInstallHandler(this, this,
                    listener);

            PluginInstallTask pluginInstallTask = new PluginInstallTask(this,
                    silent, videoplayerOrBcloud, handler, context);

            Thread installThread = new Thread(pluginInstallTask);
            installThread.setPriority(Thread.MIN_PRIORITY);
            installThread.start();
        }
    }

    /**
     * 执行解压，在同步块中以确保线程安全
     *
     * @param context 为了适应线程外启动，必传 context
     * @param path    插件文件的路径
     * @param silent  是否静默安装
     */
    final void installFromFile(Context context, String path, boolean silent,
                                         boolean fromPlayer, PluginInstallHandler handler) {

        // Runs on the install thread while it holds the class lock. A missing file is reported at
        // once. An unzip failure records its result without reporting, so those entries stay in
        // statusRecord until the next report.
        Logger.debug("VideoPlayerPluginHelper", " DBG install Plugin path:" + path);
        File f = new File(path);
        if (!f.exists()) {
            installing = false;
            if (!silent) {
                MessageSender.sendMessage(300, fromPlayer ? 0 : 1, -1);
            }
            handler.sendEmptyMessage(PluginInstallHandler.MSG_PLUGIN_FILE_NOT_FOUND);
            recordStatus("result", PluginInstallHandler.MSG_PLUGIN_FILE_NOT_FOUND, true);
        } else {
            try {
                ZipUtils.unzip(context, f);
            } catch (ZipException e) {
                Logger.error("VideoPlayerPluginHelper", e.getMessage(), e);
                handler.sendEmptyMessage(PluginInstallHandler.MSG_UNZIP_FAILED_WITH_EXCEPTION);
                // Because recordStatus never overwrites a key, this result also stays as the
                // "result" sent in the next attempt's report.
                recordStatus("result", PluginInstallHandler.MSG_UNZIP_FAILED_WITH_EXCEPTION, false);
                installing = false;
                return;
            } catch (IOException e) {
                Logger.error("VideoPlayerPluginHelper", e.getMessage(), e);
                handler.sendEmptyMessage(PluginInstallHandler.MSG_UNZIP_FAILED_WITH_EXCEPTION);
                recordStatus("result", PluginInstallHandler.MSG_UNZIP_FAILED_WITH_EXCEPTION, false);
                installing = false;
                return;
            }

            // Cleared before the version is saved and success is posted.
            installing = false;

            saveSdkVersion();

            if (fromPlayer) {
                handler.sendEmptyMessage(PluginInstallHandler.MSG_SUCCESS_FOR_PLAYER);
            } else {
                handler.sendEmptyMessage(PluginInstallHandler.MSG_SUCCESS_FOR_DIRECTOR);
            }
            Logger.debug("VideoPlayerPluginHelper", "插件路径" + " :" + f);
            // 100 is the result recorded for success, apart from the failure codes, which are all
            // above 100.
            recordStatus("result", 100, true);
        }
    }

    /**
     * 简单判断是否正在安装中。该状态值的同步保证在安装线程中实现。
     */
    public boolean isInstalling() {
        return installing;
    }

    /**
     * 简单判断 Plugin 是否已安装过
     */
    public boolean isPluginInstalled(Context context) {
        // Checks only libcyberplayer.so in the app files directory, not the core library.
        return new File(context.getFilesDir(), "libcyberplayer.so")
                .exists();
    }

    /**
     * False until saveSdkVersion has stored a version; after that, true whenever the current SDK
     * version differs from the stored one.
     */
    public boolean isSdkVersionChanged() {
        String currentVersion = VersionManager.getInstance()
                .getCurrentVersion();
        return AnonymousConfigStorage.getInstance().has("VIDEO_SDK_VERSION")
                && !currentVersion.equals(AnonymousConfigStorage.getInstance().getString("VIDEO_SDK_VERSION"));
    }

    public void saveSdkVersion() {
        String currentVersion = VersionManager.getInstance()
                .getCurrentVersion();
        AnonymousConfigStorage.getInstance().putString(
                "VIDEO_SDK_VERSION", currentVersion);
        AnonymousConfigStorage.getInstance().commit();
    }

    /**
     * Double-checked creation under the class lock; the volatile field makes the new instance
     * visible to other threads once it is assigned.
     */
    public static VideoPluginHelper getInstance() {
        if (instance == null) {
            synchronized (VideoPluginHelper.class) {
                if (instance == null) {
                    instance = new VideoPluginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * On x86 returns "Intel". Otherwise it reads at most the first 1024 bytes of /proc/cpuinfo,
     * cuts at the first zero char because unread buffer bytes stay zero, and removes tabs, CRs and
     * newlines. An error when opening or reading leaves it empty.
     */
    public String readCpuType() {
        String cpuType = "";
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            cpuType = "Intel";
        } else {
            try {
                byte[] bs = new byte[1024];
                RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo",
                        "r");
                reader.read(bs);
                cpuType = new String(bs);
                int cpuIndex = cpuType.indexOf(0);
                if (cpuIndex != -1) {
                    cpuType = cpuType.substring(0, cpuIndex);
                }
                reader.close();

            } catch (IOException e) {
                Logger.error("VideoPlayerPluginHelper", e.getMessage(), e);
            }
            if (!TextUtils.isEmpty(cpuType)) {
                Pattern p = Pattern.compile("\t|\r|\n");
                Matcher m = p.matcher(cpuType);
                cpuType = m.replaceAll("");
            }
        }
        return cpuType;
    }

    /**
     * Adds the key only if it is not already there, so the first value for a key wins. With
     * comming true it sends the whole record as a report and drops it, so the next call starts a
     * new record.
     */
    final void recordStatus(String key, Object value, boolean comming) {
        if (statusRecord == null) {
            statusRecord = new JSONObject();
        }
        try {
            if (!statusRecord.has(key)) {
                statusRecord.put(key, value);
            }
        } catch (JSONException e) {
            Logger.error("VideoPlayerPluginHelper", "JSONException", e);
        }
        if (comming) {
            new ReportHelper().report("video_plugin", statusRecord.toString(),
                    "video_plugin_download");
            statusRecord = null;
        }
    }
}
