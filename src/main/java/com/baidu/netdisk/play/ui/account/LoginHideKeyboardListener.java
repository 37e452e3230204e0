package com.baidu.netdisk.play.ui.account;

import android.view.View;

/**
 * The login page's back button: hides the keyboard, then acts as the back key.
 */
class LoginHideKeyboardListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    LoginHideKeyboardListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mLoginViewManager.hideKeyboard();
        activity.onBackPressed();
    }
}
