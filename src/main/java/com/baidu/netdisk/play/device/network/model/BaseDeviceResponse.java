/*
 * Holds the error code, error message and request id that Gson reads from a device API response
 * body, matched to the snake_case keys.
 */
package com.baidu.netdisk.play.device.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备端Api返回响应体的基类
 */
public class BaseDeviceResponse {

    /**
     * 错误码
     */
    @SerializedName("error_code")
    public int errorCode;

    /**
     * 错误描述
     */
    @SerializedName("error_msg")
    public String errorMessage;


    /**
     * 请求id
     */
    @SerializedName("request_id")
    public long requestId;

    @Override
    public String toString() {
        // Joins the three fields for log lines, e.g. request_id:7,error_code:0,error_msg:null.
        return "request_id:" + requestId + ","
                + "error_code:" + errorCode + ","
                + "error_msg:" + errorMessage;
    }

}
