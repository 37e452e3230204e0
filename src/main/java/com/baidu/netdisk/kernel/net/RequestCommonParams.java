package com.baidu.netdisk.kernel.net;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.device.info.DeviceInfo;
import com.baidu.netdisk.kernel.encode.EncodeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求的通用参数，比如 设备标识 user-agent等
 */
public class RequestCommonParams {

    private static RequestCommonParamsCreater creater;

    /**
     * Only the first non-null creator is kept; later calls are ignored.
     */
    public static void setCreater(RequestCommonParamsCreater creater) {
        if (RequestCommonParams.creater == null) {
            RequestCommonParams.creater = creater;
        }
    }

    /**
     * 取设备标识，子模块可自定义设备标识
     * 
     * @return 设备标识ID
     */
    public static String getDeviceId() {
        // setCreater must have run first. Unlike getRequestToken, this method has no fallback.
        return creater.getDeviceId();
    }

    /**
     * 取app版本号
     * 
     * @return app版本号
     */
    public static String getAppVersion() {
        return creater.getAppVersion();
    }

    /**
     * 取客户端类型，请求参数clienttype
     * 
     * @return client type
     */
    public static String getClientType() {
        // The creator's device id is the fixed client code of the app (PlayCommonParamsCreater
        // gives "10" on every device).
        return creater.getDeviceId();
    }

    /**
     * 取渠道，请求参数channel
     * 
     * @return channel
     */
    public static String getChannel() {
        // The creator's app version string is the one that carries AppInfo.channel.
        return creater.getAppVersion();
    }

    /**
     * 取请求日志标识，请求参数logid
     * 
     * @return log id
     */
    public static String getLogId() {
        return getRequestToken();
    }

    /**
     * 取app user-agent
     * 
     * @return user-agent
     */
    public static String getUserAgent() {
        return creater.getUserAgent();
    }

    private static String encodedModel;

    /**
     * 取设备型号
     * 
     * @return encoded device model
     */
    public static String getEncodedModel() {
        // Cached after the first non-empty result. The fallback keeps the raw model with control
        // characters removed.
        if (TextUtils.isEmpty(encodedModel)) {
            try {
                encodedModel = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedModel = stripControlChars(Build.MODEL);
            }
        }
        return encodedModel;
    }

    /**
     * 请求Header中的各种token
     * 
     * @return token
     */
    public static String getRequestToken() {
        // Falls back to a locally built token when no creator has been set.
        return (null == creater) ? createEncodedToken() : creater.getRequestToken();
    }

    /**
     * 生成防刷token
     * 
     * @return encoded token
     */
    public static String createEncodedToken() {
        return EncodeUtils.encode(createRawToken());
    }

    /**
     * 生成一个token字符串：时间戳,设备标识,随机数
     * 
     * @return token
     */
    private static String createRawToken() {
        // Math.random() is below 1, so x is in 0..999998. The token has the form "ts,deviceId,x".
        int x = (int) (Math.random() * 999999);
        long ts = System.currentTimeMillis();
        return ts + "," + DeviceInfo.getDeviceId() + "," + x;
    }

    private static String stripControlChars(String input) {
        StringBuffer strbuf = new StringBuffer("");
        if (!TextUtils.isEmpty(input)) {
            strbuf = new StringBuffer(input.length());
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                // Drops chars 0-31 and 127 and keeps all others unchanged. Null or empty input
                // gives an empty string.
                if ((c < 32 || c == 127))
                    continue;

                strbuf.append(c);
            }
        }

        return strbuf.toString();
    }

    public interface RequestCommonParamsCreater {
        String getAppVersion();

        String getDeviceId();

        String getRequestToken();

        String getUserAgent();

    }

}
