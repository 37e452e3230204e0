package com.baidu.netdisk.play.ui.account;

/**
 * Posted after scrolling the pager to the login page: shows the login form there.
 */
class LoginRegisterShowLoginRunnable implements Runnable {
    final LoginRegisterActivity activity;

    LoginRegisterShowLoginRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mLoginRegisterPagerView.showLoginView();
    }
}
