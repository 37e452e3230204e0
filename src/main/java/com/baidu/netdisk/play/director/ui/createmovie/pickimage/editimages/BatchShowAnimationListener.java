/*
 * Listener for the slide-in animation that EditImagesLayout.addImages starts on an empty layout;
 * when the animation ends, it tells the layout's visibility listener, if one is set, that the
 * gallery is shown.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.view.animation.Animation;

class BatchShowAnimationListener implements Animation.AnimationListener {
    /**
     * 主布局
     */
    final EditImagesLayout layout;

    BatchShowAnimationListener(EditImagesLayout layout) {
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
