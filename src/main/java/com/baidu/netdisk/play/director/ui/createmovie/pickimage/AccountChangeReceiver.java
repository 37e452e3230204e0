/*
 * Reloads the cloud image fragment after an account logs in, calling restartLoader, then
 * startLoading, then diff, in that order. Logging out triggers nothing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;

class AccountChangeReceiver extends AbstractAccountChangeBroadcastReceiver {
    final SubCloudImageFragment fragment;

    AccountChangeReceiver(SubCloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onLogin(Context context) {
        fragment.restartLoader();
        fragment.startLoading();
        fragment.diff();
    }

    @Override
    protected void onLogout(Context context) {
    }
}
