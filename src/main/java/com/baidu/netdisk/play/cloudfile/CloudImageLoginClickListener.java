/*
 * Opens the login/register activity for an anonymous user after logging a statistics event; the
 * result returns to the fragment's activity under the fragment's login request code.
 */
package com.baidu.netdisk.play.cloudfile;

import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;

/**
 * Description : 用户点击匿名状态的登陆按钮
 */
class CloudImageLoginClickListener implements View.OnClickListener {
    
    CloudImageLoginClickListener(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps from a non-anonymous account do nothing: no event is logged and no screen opens.
        if (!AccountUtils.getInstance().isAnonymous()) {
            return;
        }
        
        NetdiskStatisticsLog.logEvent("DMTJ_login_in_cloud_image");
        LoginRegisterActivity.startActivityForResultFromAnonymous(fragment.getActivity(), CloudImageFragment.REQUEST_CODE_LOGIN);
    }

    final CloudImageFragment fragment;
}
