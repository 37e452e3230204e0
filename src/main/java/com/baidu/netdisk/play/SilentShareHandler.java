/*
 * Handles a silent-share callback from the account SDK by starting a login with a null argument
 * and then unregistering the listener, so it acts on one callback only.
 */
package com.baidu.netdisk.play;

import com.baidu.netdisk.play.ui.account.LoginPresenter;
import com.baidu.sapi2.SapiAccountManager;

// 静默分享登录回调
class SilentShareHandler implements SapiAccountManager.SilentShareListener {

    final NetDiskPlayApplication application;

    SilentShareHandler(NetDiskPlayApplication application) {
        this.application = application;
    }

    @Override
    public void onSilentShare() {

        new LoginPresenter().login(null);

        SapiAccountManager.unregisterSilentShareListener();
    }
}
