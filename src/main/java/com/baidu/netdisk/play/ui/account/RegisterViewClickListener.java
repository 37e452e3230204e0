/*
 * Click handler that asks the pager's register view manager to go back one step, no matter which
 * view was clicked.
 */
package com.baidu.netdisk.play.ui.account;

import android.view.View;

class RegisterViewClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    RegisterViewClickListener(LoginRegisterPagerView pagerView) {
        this.pagerView = pagerView;
    }

    public void onClick(View v) {
        pagerView.mRegisterViewManager.goBack();
    }
}
