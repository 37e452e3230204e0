package com.baidu.netdisk.widget;

/**
 * Called from onGlobalLayout on every layout pass with a nonzero width.
 */
public interface NewCropImageView$OnViewReadyListener {
    /**
     * view ready后回调
     */
    void onReady();
}
