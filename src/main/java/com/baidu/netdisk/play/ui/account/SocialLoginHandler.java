/*
 * Takes social login requests from the login web view as messages whose what field names the
 * social platform. For each request it opens OtherLoginActivity with request code 1001.
 */
package com.baidu.netdisk.play.ui.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.utils.enums.SocialType;

class SocialLoginHandler extends Handler {
    final LoginViewManager manager;

    SocialLoginHandler(LoginViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // With no network connection it shows only a long toast and starts nothing.
        if(!NetWorkStatus.isConnected(NetDiskPlayApplication.getInstance())){
            ToastUtil.showLongToast(manager.activity,R.string.network_exception_message);
            return;
        }
        Intent otherLogin = new Intent(manager.activity, OtherLoginActivity.class);
        // what is turned into a SocialType for the social_type extra. The result comes back
        // through LoginViewManager.onActivityResult.
        otherLogin.putExtra("social_type", SocialType.getSocialType(message.what));
        manager.activity.startActivityForResult(otherLogin, 1001);
    }
}
