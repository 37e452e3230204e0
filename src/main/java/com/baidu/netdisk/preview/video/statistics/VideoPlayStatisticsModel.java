package com.baidu.netdisk.preview.video.statistics;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of one video play: VideoStatisticsModel plus where the play started from, the
 * account that played it, the quality, the play URL and when playing started.
 */
public class VideoPlayStatisticsModel extends VideoStatisticsModel {

    /** Where the play was started from, e.g. "director". */
    public String source;

    /**
     * The uk of the account that plays the video. It hides VideoStatisticsModel.uk, the text uk
     * of a shared video's owner.
     */
    public long uk;

    /** The quality played. */
    public VideoPlayQuality quality;

    /** When the play link arrived, in milliseconds. */
    public long startPlayTime;

    /** The URL handed to the player. */
    public String url;

    /**
     * Null when the parent has nothing to report; otherwise the parent's object with these fields,
     * each only when set.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        if (json != null) {
            try {
                if (!TextUtils.isEmpty(source)) {
                    json.put("source", source);
                }
                if (0 < uk) {
                    json.put("uk", uk);
                }
                if (quality != null) {
                    json.put("play_modle", quality);
                }
                if (0 < startPlayTime) {
                    json.put("start_play_time", startPlayTime);
                }
                if (!TextUtils.isEmpty(url)) {
                    json.put("url", url);
                }
            } catch (JSONException e) {
                Logger.d("VideoPlayStatisticsModel", "JSONException", e);
            }
        }
        return json;
    }
}
