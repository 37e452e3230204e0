package com.baidu.netdisk.preview.video;

/**
 * Renaming a constant changes the play_modle value that VideoStatisticsModel reports.
 */
public enum VideoPlayerConstants$VideoPlayQuality {

        ORIGINAL,
        SMOOTH
    }
