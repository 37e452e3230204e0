/*
 * Holds the app ID that PayStatisticsUtil passes to every StatSDKService call.
 */
package com.baidu.wallet.base.stastics;

public class MtjConfig {
    public static final String APPID = "YOUR_MTJ_APP_ID";
}
