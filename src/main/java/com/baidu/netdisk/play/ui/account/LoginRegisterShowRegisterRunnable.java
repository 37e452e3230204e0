package com.baidu.netdisk.play.ui.account;

/**
 * Posted after scrolling the pager to the login page: shows the register form there.
 */
class LoginRegisterShowRegisterRunnable implements Runnable {
    final LoginRegisterActivity activity;

    LoginRegisterShowRegisterRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mLoginRegisterPagerView.showRegisterView();
    }
}
