package com.baidu.netdisk.play.director.storage.files;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;

/**
 * @description 获取剧场模式所需要资源文件的储存路径
 */

public class DirectorFileStorage {
    /**
     * Music, video and theme folders all sit under this root, so moving it moves them together.
     */
    public static String getDirectorRoot() {
        return DevicePaths.getStorageRoot(BaseApplication.getInstance()) + "/BaiduDirector";
    }
    
    public static String getMusicDir() {
        return getDirectorRoot() + "/music";
    }
    
    public static String getVideoDir() {
        return getDirectorRoot() + "/video";
    }
    
    public static String getThemeDir(){
        return getDirectorRoot() + "/theme";
    }

    /**
     * Where played videos are cached. Settings measures and clears it, and the main screen trims it
     * on start.
     */
    public static String getCacheDirPath() {
        return getDirectorRoot() + "/cache";
    }
}
