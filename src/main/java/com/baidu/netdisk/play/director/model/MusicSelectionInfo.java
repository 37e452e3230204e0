package com.baidu.netdisk.play.director.model;

/**
 * Whether editing an existing video wrote the video's music into its theme's music selection.
 */
public class MusicSelectionInfo {

    /** The video's theme is in the local theme list and now has the video's music selected. */
    public boolean modified;
}
