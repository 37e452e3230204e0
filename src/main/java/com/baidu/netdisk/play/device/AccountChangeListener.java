/*
 * Reacts to account-change broadcasts. Each login starts device registration and binding through a
 * new helper. Logout does nothing, so saved device data stays in place.
 */
package com.baidu.netdisk.play.device;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * * Description : 账号变化广播接收器，主要由于账号变化触发dssPush注册， 登录/注册 成功后，执行自动注册bind_uid的操作.
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        Logger.e("AccountChangeListener", " DDBG_PUSH device onLogin ");
        // 发送网络请求 bind device
        new BindDeviceHelper().registerAndBindDevice();
    }

    @Override
    protected void onLogout(Context context) {
        // 不需要处理
    }
}
