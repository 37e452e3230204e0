package com.baidu.netdisk.play.advertise.provider;

import android.net.Uri;

import com.baidu.netdisk.kernel.AppInfo;

public class AdvertiseContract {

    public static final String AUTHORITY = AppInfo.packageName + ".advertises";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
}
