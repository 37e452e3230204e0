/*
 * Turns an error code and a detail value into a JSON object, writing each one only when it is
 * positive. For example, code 0 and detail 5 give {"arg1":5}.
 */
package com.baidu.netdisk.preview.video.statistics;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 记录视频播放过程中发生的异常
 */
public class VideoErrorModel {
	public int code;
	public int detail;

	public VideoErrorModel(int errorCode, int videoPlayDetail) {
		code = errorCode;
		detail = videoPlayDetail;
	}
	
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			if (code > 0) obj.put("arg0", code);
			if (detail > 0) obj.put("arg1", detail);
		} catch (JSONException exp) {
			// The exception is logged and swallowed, and the caller still receives the object.
			Logger.d("VideoErrorModel", "JSONException", exp);
		}
		return obj;
	}
}
