/*
 * Application root. The constructor stores the instance in a static field so any code can reach a
 * Context, attachBaseContext copies the package name into AppInfo, and subclasses register a
 * Service class for others to read.
 */
package com.baidu.netdisk;

import android.app.Service;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.baidu.netdisk.kernel.AppInfo;

public class BaseApplication extends MultiDexApplication {

    public static Context instance = null;

    @Override
    protected void attachBaseContext(Context base) {
        // Must run first, because getPackageName on this wrapper reads the base context that this
        // call attaches.
        super.attachBaseContext(base);
        // save package name
        AppInfo.packageName = instance.getPackageName();
    }

    public BaseApplication() {
        instance = this;
    }

    public static Context getInstance() {
        return instance;
    }

    private static Class<? extends Service> serviceClass;

    protected static void setServiceClass(Class<? extends Service> serviceClass) {
        BaseApplication.serviceClass = serviceClass;
    }

    public static Class<? extends Service> getServiceClass() {
        return serviceClass;
    }

}
