/*
 * Listener for the slide-in animation that EditImagesLayout.addImage starts when the first single
 * image arrives; when the animation ends, it reports visible as true to the layout's listener, if
 * one is set.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    /**
     * View
     */
    final EditImagesLayout layout;

    ShowAnimationListener(EditImagesLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != layout.mOnVisibleChangedListener) {
            layout.mOnVisibleChangedListener.onChanged(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
