/*
 * Bottom bar listener for the image pager that holds the activity and ignores the original picture
 * result.
 */
package com.baidu.netdisk.play.ui.preview;

class NoopBottomBarListener implements OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener {
    final ImagePagerActivity activity;

    NoopBottomBarListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOriginalPicResult(boolean getOriginal) {
    }
}
