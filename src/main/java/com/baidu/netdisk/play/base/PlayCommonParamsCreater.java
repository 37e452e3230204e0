/*
 * Supplies the common request parameters that RequestCommonParams asks for: app version, token,
 * user agent and device id. Each string is built on every call from Build and AppInfo values, and
 * the token is delegated back to RequestCommonParams.
 */
package com.baidu.netdisk.play.base;

import android.os.Build;

import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.net.RequestCommonParams;

public class PlayCommonParamsCreater implements RequestCommonParams.RequestCommonParamsCreater {

    /* (non-Javadoc)
     * @see com.baidu.netdisk.kernel.net.RequestCommonParams.RequestCommonParamsCreater#getAppVersion()
     */
    @Override
    public String getAppVersion() {
        // For example, release 10, model M1 and channel c7 give android_10_M1_bd-director_c7.
        return "android_" + Build.VERSION.RELEASE + "_" + Build.MODEL + "_bd-director_" + AppInfo.channel;
    }

    /* (non-Javadoc)
     * @see com.baidu.netdisk.kernel.net.RequestCommonParams.RequestCommonParamsCreater#getRequestToken()
     */
    @Override
    public String getRequestToken() {
        return RequestCommonParams.createEncodedToken();
    }

    /* (non-Javadoc)
     * @see com.baidu.netdisk.kernel.net.RequestCommonParams.RequestCommonParamsCreater#getUserAgent()
     */
    @Override
    public String getUserAgent() {
        // 格式：director;版本;机型;android-android;系统版本
        return buildDirectorTag();
    }

    private static String buildDirectorTag() {
        // The model goes through RequestCommonParams.getEncodedModel, while the OS release is
        // appended exactly as Build reports it.
        StringBuilder tag = new StringBuilder()
                .append("director")
                .append(";")
                .append(AppInfo.appVersion)
                .append(";")
                .append(RequestCommonParams.getEncodedModel())
                .append(";")
                .append("android-android")
                .append(";")
                .append(Build.VERSION.RELEASE);
        return tag.toString();
    }

    /* (non-Javadoc)
     * @see com.baidu.netdisk.kernel.net.RequestCommonParams.RequestCommonParamsCreater#getDeviceId()
     */
    @Override
    public String getDeviceId() {
        // The same constant is returned for every device; nothing is read from the hardware.
        return "10";
    }
}
