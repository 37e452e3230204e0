package com.baidu.netdisk.preview.video;

/**
 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() results.
 */
public enum VideoPlayerConstants$VideoPluginStatus {

        IGNORE,
        DOWNLOADING,
        UPGRADING,
        TO_DOWNLOAD,
        TO_UPGRAD,
        INSTALLED, UNINSTALLED
    };
