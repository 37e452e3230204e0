/*
 * Stores the fields of a DirectorExpandUserInfoBean in ConfigManager and reads the user type back
 * to decide whether the user counts as a director.
 */
package com.baidu.netdisk.play.director.helper;

import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;

/**
 * 导演用户相关的配置类
 */
public class DirectorUserConfig {

    public static void saveUserInfo(DirectorExpandUserInfoBean expandUserInfo) {
        ConfigManager.getInstance().put("play.director.user_type", expandUserInfo.expandCode);
        ConfigManager.getInstance().put("play.director.nickname_limit", expandUserInfo.isExpandedOne);
        ConfigManager.getInstance().put("play.director.director_name_limit", expandUserInfo.isExpandedTwo);
        // A single commit after all three puts persists them together.
        ConfigManager.getInstance().commit();
    }

    /**
     * 是否是导演用户
     */
    public static boolean isDirectorUser() {
        // This is true only when the stored user type equals 2, the expandCode value written by
        // saveUserInfo.
        return 2 == getUserType();
    }

    /**
     * 获取用户类型
     */
    public static int getUserType() {
        return ConfigManager.getInstance().getInt("play.director.user_type");
    }

}
