/*
 * Click handler that switches the login/register pager to its register view, no matter which view
 * was clicked.
 */
package com.baidu.netdisk.play.ui.account;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    RegisterClickListener(LoginRegisterPagerView pagerView) {
        this.pagerView = pagerView;
    }

    public void onClick(View v) {
        pagerView.showRegisterView();
    }
}
