/*
 * Wraps the PushManager calls used by the receiver and the account code: starting and stopping the
 * push service, and listing, setting and deleting tags. The current user's tag always comes from
 * AppUtils.getPushTag. startWork leaves the retry counter alone, so rebinds issued from the
 * receiver keep counting; restartWork clears the counter first.
 */
package com.baidu.netdisk.play.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Push操作辅助类
 */
public class PushHelper {

    /**
     * Read once when the class loads and used only for BDUSS authentication.
     */
    private static final String appId = UrlBuilder.getPushAppId();

    /**
     * 重置绑定重试次数并重新绑定Push服务
     */
    public static void restartWork(Context context, String bduss) {
        NetdiskPlayPushMessageReceiver.resetRebindCount();
        startWork(context, bduss);
    }

    public static void stopWork(Context context) {
        PushManager.stopWork(context);
    }

    static void startWork(Context context, String bduss) {
        Logger.info("PushManager", "startWork");
        PushSettings.enableDebugMode(context, Logger.isDebugEnabled());
        AccountUtils.AuthType authType = AccountUtils.authType;
        // The auth type chooses the startWork overload: BDUSS binds with the push app id, and any
        // other type uses the overload that takes 1.
        if (AccountUtils.AuthType.BDUSS == authType) {
            Logger.e("PushManager", " DDBG_PUSH rebind APP_ID=" + appId);
            PushManager.startWork(context, appId, bduss);
        } else {
            PushManager.startWork(context, 1, bduss);
        }
    }

    /**
     * 给服务端更新用户tag
     */
    static void setUserTag(Context context) {
        List<String> tagsList = new ArrayList<String>(1);
        tagsList.add(AppUtils.getPushTag(context));
        PushManager.setTags(context, tagsList);
    }

    /**
     * 获得当前用户的Tag
     */
    static String getUserTag(Context context) {
        return AppUtils.getPushTag(context);
    }

    /**
     * 列出该应用下在push服务端中绑定的所有tag的列表
     */
    static void listTags(Context context) {
        PushManager.listTags(context);
    }

    /**
     * 根据tagList删掉用户的Push服务端上的用户信息
     */
    static void delTags(Context context, List<String> tags) {
        PushManager.delTags(context, tags);
    }
}
