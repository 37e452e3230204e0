/*
 * Top-level Gson model for the config reply. Each JSON section (android_path, system_limit,
 * application, privilege, launch_permission, operators) maps to its own model object, and a
 * section absent from the JSON leaves its field null. toString is for logging.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.account.model.CfgConfigPrivilege;
import com.baidu.netdisk.base.storage.config.SystemLimitConfig;
import com.google.gson.annotations.SerializedName;

public class CfgConfig {
    @SerializedName("android_path")
    public AndroidPath androidPath;

    @SerializedName("system_limit")
    public SystemLimitConfig cfgConfigSystemLimit;

    @SerializedName("application")
    public CfgConfigApplication cfgConfigApplication;

    @SerializedName("privilege")
    public CfgConfigPrivilege mCfgConfigPrivilege;

    @SerializedName("launch_permission")
    public CfgConfigLaunchPermission cfgConfigLaunchPermission;

    @SerializedName("operators")
    public CfgConfigOperator cfgConfigOperator;

    @Override
    public String toString() {
        // Appends only the non-null fields among the first five, so a missing section adds nothing
        // to the text.
        return "CfgConfig ["
                + (androidPath != null ? "androidPath=" + androidPath + ", " : "")
                + (cfgConfigSystemLimit != null ? "cfgConfigSystemLimit=" + cfgConfigSystemLimit
                + ", " : "")
                + (cfgConfigApplication != null ? "cfgConfigApplication=" + cfgConfigApplication
                : "")
                + (mCfgConfigPrivilege != null ? "CfgConfigPrivilege=" + mCfgConfigPrivilege : "")
                + (cfgConfigLaunchPermission != null ? "cfgConfigLaunch=" + cfgConfigLaunchPermission : "")
                + "]";
    }

}
