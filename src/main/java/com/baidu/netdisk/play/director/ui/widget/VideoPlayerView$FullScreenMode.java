package com.baidu.netdisk.play.director.ui.widget;

/**
 * 全屏模式
 */
public enum VideoPlayerView$FullScreenMode {
    /**
     * Mode passed on to onStartFullScreen; PORTRAIT is the player's default.
     */
    PORTRAIT,
    LANDSCAPE;
}
