package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

/**
 * Receives true when the show animation ends and false when the last image is removed.
 */
public interface OnVisibleChangedListener {
    void onChanged(boolean visible);
}
