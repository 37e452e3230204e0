package com.baidu.netdisk.play.ui.preview;

/**
 * Receives the outcome of an original-picture request. The toolbar fragment only ever passes true.
 */
public interface OnImagePagerFooterToolBarFragment$IImagePagerBottomBarListener {
    void onOriginalPicResult(boolean getOriginal);
}
