/*
 * Collects one playback's stutter, error and other SDK records in three JSONArrays, together with
 * identifying fields, and serializes them in toJson. toJson returns null unless at least one array
 * has entries, and VideoStutterReporter relies on that null to skip reporting. Otherwise it copies
 * non-empty strings and positive numbers under fixed keys. The fields are public and filled by
 * callers, so toJson reads whatever they hold when it runs.
 */
package com.baidu.netdisk.preview.video.statistics;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;

import java.util.ConcurrentModificationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报对象，按照一个视频播放为一条记录。
 * 单条记录内包含：一条播放播放卡顿记录，一条sdk异常统计，一条sdk其他统计 buffer
 */
public class VideoStatisticsModel {
    public JSONArray stutters = new JSONArray();        // 播放卡顿统计
    public JSONArray errors = new JSONArray();          // 播放错误统计
    public JSONArray sdkStats = new JSONArray();        // SDK其他统计
    public String videoPath;                            // 播放视频的文件路径
    /**
     * Unlike the other fields, this one is written without an emptiness check.
     */
    public VideoPlayQuality playQuality; // 播放的文件清晰度
    public String fsId;                                 // 播放视频的fsId

    public String shareId;                              // 播放视频的shareId
    public String uk;                                   // 播放视频的uk
    public long cloudP2pMsgId;                          // 协同分享消息id
    public long cloudP2pFsId;                           // 协同分享视频id
    public int cloudP2pType;                            // 协同分享消息的类别
    public String sekey;                                // 分享的时候特殊校验项
    public String dlinkPath;                            // dlink path
    public long urlToSdkTime;                           // url返回到SDK接收url的时间
    public long loginUk;                                // 当前登录用户账号
    public long cloudP2pFromUk;                         // 协同分享帐户信息
    public long cloudP2pToUkOrGid;                      // 协同分享帐户信息
    public String albumId;
    public String callMode;


    /**
     * Example: one stutter entry, videoPath "a.mp4", fsId "7", playQuality ORIGINAL, and every
     * other field empty or zero give exactly the keys stutters, video_path, play_modle and fs_id.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        // When all three arrays are empty there is nothing to report, so null is returned and none
        // of the identifying fields are read.
        if (stutters.length() != 0 || errors.length() != 0 || sdkStats.length() != 0) {
            obj = new JSONObject();
            try {
                if (stutters.length() > 0) {
                    obj.put("stutters", stutters);
                }
                if (errors.length() > 0) {
                    obj.put("errors", errors);
                }
                if (sdkStats.length() > 0) {
                    obj.put("sdk_stats", sdkStats);
                }
                // String fields are skipped when null or empty, so a missing key means the value
                // was never set.
                if (!TextUtils.isEmpty(videoPath)) {
                    obj.put("video_path", videoPath);
                }
                obj.put("play_modle", playQuality);
                if (!TextUtils.isEmpty(fsId)) {
                    obj.put("fs_id", fsId);
                }
                if (!TextUtils.isEmpty(shareId)) {
                    obj.put("share_id", shareId);
                }
                if (!TextUtils.isEmpty(uk)) {
                    obj.put("uk", uk);
                }
                if (!TextUtils.isEmpty(albumId)) {
                    obj.put("album_id", albumId);
                }
                if (!TextUtils.isEmpty(callMode)) {
                    obj.put("call_mode", callMode);
                }
                // Numeric ids, uks and times count as set only when above zero, so zero and
                // negative values are left out.
                if (0 < cloudP2pFromUk) {
                    obj.put("cloud_p2p_fromUk", cloudP2pFromUk);
                }
                if (0 < cloudP2pToUkOrGid) {
                    obj.put("cloud_p2p_toUkOrGid", cloudP2pToUkOrGid);
                }
                if (0 < cloudP2pMsgId) {
                    obj.put("cloud_p2p_msgId", cloudP2pMsgId);
                }
                if (0 < cloudP2pFsId) {
                    obj.put("cloud_p2p_fsId", cloudP2pFsId);
                }
                if (cloudP2pType > 0) {
                    obj.put("cloud_p2p_type", cloudP2pType);
                }
                if (!TextUtils.isEmpty(sekey)) {
                    obj.put("sekey", sekey);
                }
                if (!TextUtils.isEmpty(dlinkPath)) {
                    obj.put("dlink_path", dlinkPath);
                }
                if (0 < loginUk) {
                    obj.put("login_uk", loginUk);
                }
                if (0 < urlToSdkTime) {
                    obj.put("url_to_sdk_time", urlToSdkTime);
                }
            } catch (JSONException exp) {
                // On either exception the partly built object is still returned, without the keys
                // that would have followed the failing step.
                Logger.d("VideoStatisticsModel", "JSONException", exp);
            } catch (ConcurrentModificationException e) {
                Logger.d("VideoStatisticsModel", "ConcurrentModificationException", e);
            }
        }
        return obj;
    }
}
