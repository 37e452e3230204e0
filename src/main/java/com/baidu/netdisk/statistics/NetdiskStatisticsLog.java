package com.baidu.netdisk.statistics;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.stats.NetdiskStatsEngine;

/**
 * 旧格式（key=value）的计数统计
 *
 * Keys starting with "DMTJ_" (events of users not signed in) go to the mobile statistics, at
 * most once a day each; every other key is counted in the stats file.
 */
public class NetdiskStatisticsLog {

    private static final String TAG = "NetdiskStatisticsLog";

    private static final String MOBILE_PREFIX = "DMTJ_";

    // Upload network errors; the stats file does not carry this counter over to the next upload.
    private static final String UPLOAD_NETWORK_ERROR = "apiupload_net_CNNIC";

    private static final String DOWNLOAD_CONNECTION_ERROR = "filedownload_error_network_error";

    private static final String UPLOAD_SUCCESS_PREFIX = "fileupload_succuss_";

    /**
     * 统计项计数加一
     */
    public static void updateCount(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.debug(TAG, "key is wrong.");
            return;
        }
        if (key.startsWith(MOBILE_PREFIX)) {
            countByMobile(key);
            return;
        }
        NetdiskStatsEngine.getInstance().getLegacyStats().recordEvent(key, 1);
    }

    public static void log(String key) {
        updateCount(key);
    }

    public static void logEvent(String key) {
        updateCount(key);
    }

    /**
     * 通过移动统计发送事件
     */
    public static void countByMobile(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        NetdiskStatsEngine.getInstance().postMobileEvent(key);
    }

    public static void updateNetworkErrorCount() {
        updateCount(UPLOAD_NETWORK_ERROR);
    }

    public static void countConnectionError() {
        updateCount(DOWNLOAD_CONNECTION_ERROR);
    }

    /**
     * 按文件类型统计上传成功的本地文件：image、video或other
     */
    public static void logLocalFile(String localUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        String kind = "other";
        int dot = localUrl.lastIndexOf('.');
        if (dot >= 0 && dot > localUrl.lastIndexOf('/')) {
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(localUrl.substring(dot + 1).toLowerCase());
            if (mimeType != null && mimeType.startsWith("image/")) {
                kind = "image";
            } else if (mimeType != null && mimeType.startsWith("video/")) {
                kind = "video";
            }
        }
        updateCount(UPLOAD_SUCCESS_PREFIX + kind);
    }
}
