package com.baidu.netdisk.base.storage.db;

import com.baidu.netdisk.kernel.AppInfo;

/**
 * What the contracts of the tables behind MainContentProvider share: the provider's authority.
 */
public interface BaseContract {

    /**
     * AppInfo.packageName is set in BaseApplication.attachBaseContext, before any provider is
     * created.
     */
    String AUTHORITY = AppInfo.packageName + ".main";
}
