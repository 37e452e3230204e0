package com.baidu.netdisk.preview.video;

import com.baidu.netdisk.base.storage.config.StorageConfig;

public class VideoPlayerConstants {
    /**
     * Built once when the class initializes, so later changes to externalStoragePath do not move
     * this path.
     */
    public static final String SUBTITLE_PATH = StorageConfig.externalStoragePath + "/Subtitle";
}
