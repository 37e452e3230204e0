/*
 * Adds director-mode fields to the JSON built by the video-play statistics model. toJson takes the
 * superclass object and, only when it is non-null, puts each extra field that holds a value, then
 * logs the result; a null from the superclass is returned unchanged.
 */
package com.baidu.netdisk.play.director.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.preview.video.statistics.VideoPlayStatisticsModel;

import java.util.ConcurrentModificationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  类描述:视频导演模式的上报信息是视频播放模式的上报信息的扩展
 **/
public class VideoDirectorStatisticsModel extends VideoPlayStatisticsModel {

    /**视频id*/
    public long videoId;
    /**下载启动时间*/
    public long startDuration;
    /**百度分享下载*/
    public long shareDownload;
    /**
     * DDBG:
     * 服务端ip
     */
    public String serverIp;

    /**
     * 重写toJSONObject
     *
     * @return JSON对象
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        if (json != null) {
            try {
                /** DDBG:
                 * 视频信息
                 */
                if (0 < videoId) {
                    json.put("video_id", videoId);
                }
                if (0 < startDuration) {
                    json.put("startduration", startDuration);
                }
                if (0 < shareDownload) {
                    json.put("sharedownload", shareDownload);
                }
                /** DDBG:
                 * 服务端ip
                 */
                if (!TextUtils.isEmpty(serverIp)) {
                    json.put("server_ip", serverIp);
                }
            } catch (JSONException e) {
                Logger.d("VideoDirectorStatisticsModel", "JSONException", e);
            } catch (ConcurrentModificationException e) {
                Logger.d("VideoDirectorStatisticsModel", "ConcurrentModificationException", e);
            }
            Logger.info("VideoDirectorStatisticsModel", " DDBG video VideoDirectorStatisticsModel toJSONObject :" + json.toString());
        }
        return json;
    }
}
