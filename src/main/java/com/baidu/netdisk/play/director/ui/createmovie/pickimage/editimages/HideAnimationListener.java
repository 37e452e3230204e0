package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the gallery once the slide-out after the last removed image has finished. The visible
 * listener was already told before the animation started.
 */
class HideAnimationListener implements Animation.AnimationListener {
    /**
     * 主布局
     */
    final EditImagesLayout layout;

    HideAnimationListener(EditImagesLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
