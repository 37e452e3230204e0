/*
 * Turns messages from the install thread into listener calls. Failure codes and any unknown code
 * become onFailure, the two success codes become onSuccess, and progress messages become
 * percentages passed to onProgress. A file-length message has to arrive before progress messages,
 * because it sets the divisor for each percentage. The listener gets msg.what as its first
 * argument and an empty string as its second.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

import android.os.Message;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefHandler;

class PluginInstallHandler extends
        WeakRefHandler<VideoPluginHelper> {

    /* 经下载安装 */
    public static final int MSG_SUCCESS_FOR_DIRECTOR = 0;

    /* 经下载安装 */
    public static final int MSG_SUCCESS_FOR_PLAYER = 1;

    public static final int MSG_GET_FILE_LENGTH = 2;
    public static final int MSG_UPDATE_PROGRESS = 3;

    /* sd 卡未挂载 */
    public static final int MSG_SDCARD_UNMOUNTED = 101;

    /* sd卡可用空间不足 */
    public static final int MSG_SDCARD_SIZE_TOO_SMALL = 102;

    /* 获取下载链接失败 */
    public static final int MSG_FETCH_DOWNLOAD_LINK_FAILED = 103;

    // 网络未连接或下载失败
    public static final int MSG_NO_NETWORK = 104;

    public static final int MSG_PLUGIN_FILE_NOT_FOUND = 105;

    /* zip解压异常 */
    public static final int MSG_UNZIP_FAILED_WITH_EXCEPTION = 107;

    final VideoPluginHelper owner;

    /**
     * Total download size in bytes; it stays -1 until MSG_GET_FILE_LENGTH sets it.
     */
    private long fileLength = -1;
    /**
     * Time in ms of the last progress log line, used to limit logging to about once per second.
     */
    private long lastProgressTime = 0;
    private IVideoPlayerPluginInstallListener listener;

    public PluginInstallHandler(VideoPluginHelper owner,
                                VideoPluginHelper reference, IVideoPlayerPluginInstallListener l) {
        super(reference);
        this.owner = owner;
        this.listener = l;
    }

    @Override
    protected void onMessage(VideoPluginHelper reference, Message msg) {
        switch (msg.what) {
            case MSG_UNZIP_FAILED_WITH_EXCEPTION:
            case MSG_FETCH_DOWNLOAD_LINK_FAILED:
            case MSG_SDCARD_SIZE_TOO_SMALL:
            case MSG_SDCARD_UNMOUNTED:
            case MSG_PLUGIN_FILE_NOT_FOUND:
            case MSG_NO_NETWORK:
                if (listener != null) {
                    listener.onFailure(msg.what, "");
                }
                break;

            case MSG_SUCCESS_FOR_PLAYER:
                if (listener != null) {
                    listener.onSuccess(msg.what, "");
                }
                break;

            case MSG_SUCCESS_FOR_DIRECTOR:
                if (listener != null) {
                    listener.onSuccess(msg.what, "");
                }
                break;
            case MSG_GET_FILE_LENGTH:
                // msg.obj must be a Long here; any other type fails the cast.
                fileLength = (Long) msg.obj;
                Logger.debug("VideoPlayerPluginHelper", "MSG_GET_FILE_LENGTH:" + fileLength);
                break;
            case MSG_UPDATE_PROGRESS:
                long curTime = System.currentTimeMillis();
                // Bytes so far times 100, divided by the total and truncated: 3,000,000 of
                // 6,000,000 gives 50.
                int progress = (int) ((Long) msg.obj * 100 / fileLength);
                // Logs at most once per second, but always logs 100%. The listener below is called
                // for every progress message either way.
                if (progress == 100 || curTime - lastProgressTime > 1000) {
                    lastProgressTime = curTime;
                    Logger.debug("VideoPlayerPluginHelper", "MSG_UPDATE_PROGRESS:" + progress + "%");
                }
                if (listener != null) {
                    listener.onProgress(msg.what, progress);
                }
                break;
            // Any code not listed above counts as a failure.
            default:
                if (listener != null) {
                    listener.onFailure(msg.what, "");
                }
                break;
        }
    }
}
