/*
 * Captures a view, a bitmap and a flag at construction. When onReset runs, it hands the bitmap and
 * the flag to the view's setImageRotateBitmapResetBase.
 */
package com.baidu.netdisk.widget;

class RotateResetListener implements ResetListener {

    final ZoomImageView view;
    final RotatableBitmap bitmap;
    final boolean resetBase;

    RotateResetListener(ZoomImageView view, RotatableBitmap bitmap, boolean resetBase) {
        this.view=view;
        this.bitmap=bitmap;
        this.resetBase=resetBase;
    }



    @Override
    public void onReset() {
        view.setImageRotateBitmapResetBase(bitmap,resetBase);
    }
}
