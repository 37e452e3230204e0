package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

/**
 * Told by EditImagesLayout after a tap in edit mode removes an image.
 */
public interface OnImageRemovedListener {
    void onRemoved(ImageItem item);
}
