package com.baidu.netdisk.play.ui.preview;

/**
 * Told the index of a page whose image load has ended.
 */
public interface ImagePagerAdapter$OnImageLoadListener {
        void onImageLoadComplete(int index);
    }
