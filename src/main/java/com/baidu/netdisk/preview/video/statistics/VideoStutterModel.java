/*
 * Serializes one playback or stutter sample to JSON. Strings are written only when non-empty and
 * numbers only when positive, while isStutter is always written.
 */
package com.baidu.netdisk.preview.video.statistics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 视频播放卡顿统计 <br />
 * 视频播放统计对象
 */
public class VideoStutterModel {
	public String networkType;
	public int downloadSpeed;
	public long duration;   
	public long interval;   
	public boolean isStutter = false;
	public long playTime;
	public long stutterStartTime;
	public String startUrl;
	public String endUrl;
	
	/**
	 * Example: with only downloadSpeed set to 300, the object holds just download_speed 300 and
	 * isStutter false.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			if (!TextUtils.isEmpty(networkType)) obj.put("network_type", networkType);
			if (downloadSpeed > 0) obj.put("download_speed", downloadSpeed);
			if (0 < duration) obj.put("duration", duration);
			if (0 < interval) obj.put("interval", interval);
			if (0 < playTime) obj.put("play_time", playTime);
			obj.put("isStutter", isStutter);
			if (0 < stutterStartTime) obj.put("stutterStarttime", stutterStartTime);
			if (!TextUtils.isEmpty(startUrl)) obj.put("start_URL", startUrl);
			if (!TextUtils.isEmpty(endUrl)) obj.put("end_URL", endUrl);
		} catch (JSONException exp) {
			// The exception is only logged, so keys added before the failure remain in the
			// returned object.
			Logger.d("VideoStutterModel", "JSONException", exp);
		}
		return obj;
	}
}
