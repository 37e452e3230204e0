/*
 * Reacts to account broadcasts: login does nothing, while logout empties the image memory cache at
 * once and then clears the disk cache on a new background thread.
 */
package com.baidu.netdisk.play.util.imageloader;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {
    @Override
    protected void onLogin(Context context) {
//      no login operation
    }

    @Override
    protected void onLogout(Context context) {
        // 清空内存缓存
        ImageLoaderManager.getInstance().clearMemoryCache();

        new Thread(new ClearCacheTask(this)).start();
    }
}
