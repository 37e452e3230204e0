package com.baidu.netdisk.cloudimage.storage.db;

import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.kernel.AppInfo;

public class CloudImageContract extends BaseCloudImageContract {

    /** Database authority */
    public static final String authority = AppInfo.packageName;
}
