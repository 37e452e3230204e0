/*
 * Makes the pager's login view visible as soon as an animation using this listener starts, so it
 * is already shown on the first frame. End and repeat events are ignored.
 */
package com.baidu.netdisk.play.ui.account;

import android.view.View;
import android.view.animation.Animation;

class LoginViewAnimationListener implements Animation.AnimationListener {
    final LoginRegisterPagerView pagerView;

    LoginViewAnimationListener(LoginRegisterPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {
        pagerView.mLoginView.setVisibility(View.VISIBLE);
    }
}
