/*
 * Abstract base for statistics that are staged in a per-user file and posted to a statistics
 * server. A subclass supplies encodeLog and the recordEvent variants. uploadIfAllowed writes the
 * encoded bytes to the file, checks the network rule set by setWifiOnly and resets the per-user
 * success flag. When uploadEnabled is set, it then reads the file, tags every line with account
 * details, encrypts and gzips the text and sends it as a multipart POST. Outcomes go to an
 * UploadStateHandler, which deletes the file and records success, or records failure. One lock
 * object serialises file creation, writing, reading and deletion.
 */
package com.baidu.netdisk.stats;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.encode.RC4Util;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件形式进行上传的实现基类
 */
public abstract class StatsFileUploader {

    // 文件保存目录
    private static final String prefsDir = "/data/data/" + AppInfo.packageName + "/shared_prefs/";

    // 文件绝对路径
    String filePath;

    // 是否追写到文件尾
    protected boolean appendMode;

    // 写文件错误计数
    protected int errorCount = 0;

    // 文件上传的超时时间
    protected final int uploadTimeout = 60000;

    protected int retryLimit = 30;

    // 文件上传标志
    protected boolean uploadEnabled = true;

    // 上传中
    protected boolean uploading = false;

    // 读写文件锁
    Object lock = new Object();

    /**
     * ConfigManager key of the boolean that records whether the last upload succeeded:
     * UploadStateHandler sets it true on success and false on error.
     */
    String userKey;

    // 上传工作队列
    protected PriorityScheduler uploadJob;

    // 日志文件名
    private String fileName;

    // 是否准备上传日志文件的标志
    private boolean ready = false;

    // true:仅wifi下发送; false:所有网络
    private boolean wifiOnly = false;

    /**
     * Bound to this instance so the handler can reach filePath, lock, userKey and uploading.
     */
    private UploadCallback callback = new UploadStateHandler(this);

    /**
     * 构造函数
     * 
     * @param fileName 文件名
     * @param userKey 用户的key
     */
    protected StatsFileUploader(final String fileName, final String userKey) {
        this.fileName = fileName;
        this.userKey = userKey;

        // The uid is joined to the name with no separator: uid 42 and fileName "_stats" give
        // prefsDir + "42_stats". The uid is read once here, so the path stays fixed even if the
        // account later changes.
        filePath = prefsDir + AccountUtils.getInstance().getUid() + fileName;

        // 创建目录和文件
        synchronized (lock) {
            // Creation runs under the same lock as writing and reading. Failures are only logged,
            // so construction still completes without a file; a later FileOutputStream creates it
            // if the directory exists.
            File file = new File(filePath);
            try {
                File directory = new File(prefsDir);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (FileNotFoundException e1) {
                Logger.warn("NetdiskStats", "", e1);
            } catch (IOException e2) {
                Logger.warn("NetdiskStats", "", e2);
            }
        }
    }

    /**
     * 将一条数据写入文件
     * 
     * @param data 一条数据内容
     * @param moduleTag 模块标签
     */
    public abstract void recordEvent(String data, int moduleTag);

    public abstract void recordEvent(String data, int moduleTag, String... messages);

    /** 属性：统计事件 */
    public void recordEvent(String attribute) {
        // Module tag 1 is the default for both convenience overloads.
        recordEvent(attribute, 1);
    }

    public void recordEvent(String data, String... messages) {
        recordEvent(data, 1, messages);
    }

    public abstract void recordEventWithLabel(String key, String value);

    /**
     * 更新统计数据
     */
    public abstract void sendStats();

    /**
     * 设置当前的上传服务
     * 
     * @param job
     */
    protected void setUploadJob(final PriorityScheduler job) {
        uploadJob = job;
    }

    /**
     * 写统计文件，并在网络允许时上传
     */
    protected void uploadIfAllowed() {
        // 写待上传文件
        if (!writeEventFile(filePath)) {
            // A failed write, including encodeLog returning null, stops here, so nothing is
            // uploaded on that call.
            Logger.debug("NetdiskStats", "统计 写文件时异常");
            return;
        }

        // When the required network is absent, the file that was just written stays on disk; it is
        // deleted only after a successful upload.
        if (wifiOnly) {
            if (NetWorkStatus.isWifiConnected(BaseApplication.getInstance())) {
                // Wifi可用，发送统计并清除对应的更新标志位
                Logger.debug("NetdiskStats", "wifi可用，发送统计");
                clearPendingFlag();
            } else {
                // 忽略该次统计发送
                Logger.debug("NetdiskStats", "wifi不可用，忽略统计发送");
            }
        } else {
            Logger.debug("NetdiskStats", "任何网络下均可发送统计");
            if (NetWorkStatus.isConnected(BaseApplication.getInstance())) {
                // 网络可用，发送统计并清除对应的更新标志位
                Logger.debug("NetdiskStats", "网络可用，发送统计");
                clearPendingFlag();
            } else {
                // 忽略该次统计发送
                Logger.debug("NetdiskStats", "网络不可用，忽略统计发送");
            }
        }
    }

    /**
     * 清除已上传标志后上传日志文件
     */
    private void clearPendingFlag() {
        // The flag is forced to false before the attempt, and committed only when it was true,
        // which avoids a needless write. A later onSuccess sets it back to true.
        if (ConfigManager.getInstance().getBoolean(userKey, false)) {
            ConfigManager.getInstance().putBoolean(userKey, false);
            ConfigManager.getInstance().commit();
        }
        uploadLogIfEnabled();
    }

    /**
     * 上传日志文件
     */
    private void uploadLogIfEnabled() {
        // With uploadEnabled false nothing is sent and the file is left in place.
        if (uploadEnabled) {

            callback.onStart();
            // 发送日志文件
            uploadLogFile(filePath, fileName);
        }
    }

    private void uploadLogFile(final String path, final String name) {
        // readLogFile returns null when the file does not exist; in that case only an error is
        // logged.
        String string = readLogFile(path);
        if (string == null) {
            Logger.error("NetdiskStats", "日志文件不存在");
        } else {
            byte[] encodeData = null;
            try {
                // The text is RC4-encrypted first and then gzipped. If encryption throws,
                // encodeData stays null and postLogData reports the failure through onError.
                encodeData = ZipUtils.gzip(RC4Util.encrypt(string));
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.error("NetdiskStats", "RC4Util.ArrayIndexOutOfBoundsException:" + e.getMessage());
            }

            // 上传统计信息文件
            postLogData(name, encodeData);
        }
    }

    private String readLogFile(final String path) {
        StringBuilder sb = new StringBuilder();
        try {
            // Reading holds the lock so a concurrent write or the delete in onSuccess cannot
            // change the file mid-read.
            synchronized (lock) {
                File file = new File(path);
                if (file == null || !file.exists()) {
                    return null;
                }
                BufferedReader in = new BufferedReader(new FileReader(file));
                String temp = in.readLine();
                while (temp != null) {
                    // Each stored line becomes "<line>@#username=<uid>@#bduss=<bduss>\r\n". For
                    // example, the line "a" with uid 42 gives "a@#username=42@#bduss=...\r\n".
                    // readLine strips the original terminator, so every line ends in CRLF, and an
                    // empty file yields an empty string rather than null.
                    sb.append(temp);
                    sb.append("@#");
                    sb.append("username=" + AccountUtils.getInstance().getUid());
                    sb.append("@#");
                    sb.append("bduss=" + AccountUtils.getInstance().getBduss());
                    sb.append("\r\n");

                    temp = in.readLine();
                }
                in.close();

                Logger.debug("NetdiskStats", "string length=" + sb.length());
            }

        } catch (IOException e) {
            Logger.warn("NetdiskStats", "IOException", e);
            callback.onError();
        } catch (SecurityException e) {
            Logger.warn("NetdiskStats", "SecurityException", e);
            callback.onError();
        }
        return sb.toString();
    }

    /**
     * 上传日志数据到统计服务器
     * 
     * @param filename 客户端生成日志文件
     * @param file 需要上传的日志文件 经过压缩 和 加密
     * @return 是否上传
     */
    private boolean postLogData(final String filename, final byte[] file) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        // A null payload, such as after an encryption failure, is reported as an error without
        // opening a connection.
        if (null == file) {
            callback.onError();
            return false;
        }
        try {

            URL url = new URL(UrlBuilder.getStatisticsUrl());
            conn = (HttpURLConnection)url.openConnection();
            // 允许Input、Output，不使用Cache
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置连接超时时间和读取超时时间
            conn.setConnectTimeout(30000);
            // Connecting may take up to 30 s and each read up to uploadTimeout, 60 s.
            conn.setReadTimeout(uploadTimeout);
            // 设置为POST情求
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            conn.setRequestProperty("Content-Encoding", "gzip");
            // With filename "x" the head is "--*****\r\nContent-Disposition: form-data;
            // name=\"userfile\"; filename=\"x\"\r\nContent-Type: application/octet-stream\r\n\r\n"
            // and the tail is "\r\n--*****--\r\n". getBytes uses the platform default charset.
            String boundary = "*****";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setAllowUserInteraction(false);

            // 设置文件头和尾
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(boundary).append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"userfile\"; ");
            sb.append("filename=\"" + filename + "\"").append("\r\n");
            sb.append("Content-Type: application/octet-stream").append("\r\n").append("\r\n");
            byte[] beginData = sb.toString().getBytes();

            sb = new StringBuilder();
            sb.append("\r\n").append("--").append(boundary).append("--").append("\r\n");
            byte[] endData = sb.toString().getBytes();

            out = conn.getOutputStream();
            if (out != null) {
                // 发送文件头
                out.write(beginData);
                out.write(file);
                out.write(endData);

                out.close();

                int returnCode = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == returnCode) {
                    InputStreamReader in = null;
                    StringBuilder resultData = new StringBuilder();
                    try {
                        in = new InputStreamReader(conn.getInputStream(), "utf-8");
                        char[] buf = new char[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            resultData.append(buf, 0, len);
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    try {
                        JSONObject json = null;
                        // errno starts at -1, so an empty body or a body without "errno" counts as
                        // failure. {"errno":0} calls onSuccess, {"errno":2} calls onError, and
                        // non-JSON text raises JSONException, which also calls onError.
                        int errno = -1;

                        if (!TextUtils.isEmpty(resultData.toString())) {
                            json = new JSONObject(resultData.toString());
                            if (json != null && json.has("errno")) {
                                errno = json.getInt("errno");
                            }
                        }
                        if (0 == errno) {
                            callback.onSuccess(returnCode);
                        } else {
                            Logger.error("NetdiskStats", "server return errno != 0[" + errno + "]");
                            callback.onError();
                        }
                    } catch (JSONException je) {
                        Logger.warn("NetdiskStats", "", je);
                        callback.onError();
                    }
                } else {
                    // Any status other than 200 is reported through onError and the method returns
                    // false.
                    Logger.error("NetdiskStats",
                            "统计上传失败 HttpStatusCode:[" + returnCode + "]" + conn.getResponseMessage());
                    callback.onError();
                    return false;
                }

            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            Logger.warn("NetdiskStats", "MalformedURLException", e);
            callback.onError();

            return false;
        } catch (IOException ioex) {
            Logger.warn("NetdiskStats", "IOException", ioex);
            callback.onError();

            return false;
        } catch (SecurityException secx) {
            Logger.warn("NetdiskStats", "SecurityException", secx);
            callback.onError();
            return false;
        } finally {
            // Runs on every path, releasing the stream and the connection.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.warn("NetdiskStats", "", e);
                    callback.onError();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached after a 200 response whatever errno was; the server's verdict is reported only
        // through the callback.
        return true;
    }

    /**
     * 具体实现将统计数据组装到一起
     * 
     * @param filePath 文件路径
     * @return 写入文件的内容，为null时不写入
     */
    protected abstract byte[] encodeLog(String filePath);

    /**
     * 设置上传网络
     * 
     * @param wifiOnly
     */
    protected void setWifiOnly(final boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * 写入文件
     * 
     * @return true:写入成功，false:失败
     */
    private boolean writeEventFile(final String path) {
        errorCount = 0;
        FileOutputStream fos = null;
        boolean ret = false;
        try {
            synchronized (lock) {
                // Encoding and writing run together under the lock, so a reader sees either the
                // old content or the complete new content. A null result means there is nothing to
                // write and the method returns false.
                byte[] content = encodeLog(path);

                if (content == null) {
                    return ret;
                }

                // With appendMode true the bytes are added to the end of the file; otherwise the
                // file is replaced.
                fos = new FileOutputStream(path, appendMode);
                fos.write(content);
                ret = true;
            }
        } catch (FileNotFoundException e) {
            Logger.warn("NetdiskStats", "统计文件不存在", e);
            ret = false;
        } catch (IOException e) {
            Logger.warn("NetdiskStats", "", e);
            ret = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.warn("NetdiskStats", "", e);
                }
            }
        }
        return ret;
    }
}
