/*
 * Holds shared video player constants: a subtitle directory under external storage, the playback
 * quality choices and the video plugin states.
 */
package com.baidu.netdisk.preview.video;

import com.baidu.netdisk.base.storage.config.StorageConfig;

public class VideoPlayerConstants {
    /**
     * Built once, when the class first loads, from the storage root configured at that moment.
     */
    public static final String SUBTITLE_PATH = StorageConfig.externalStoragePath + "/Subtitle";

    public enum VideoPlayQuality {

        ORIGINAL,
        SMOOTH
    }

    public enum VideoPluginStatus {

        IGNORE,
        DOWNLOADING,
        UPGRADING,
        TO_DOWNLOAD,
        TO_UPGRAD,
        INSTALLED, UNINSTALLED
    }
}
