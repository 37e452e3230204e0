/*
 * Links the play service to an AdvertiseShowManager. On connect it stores the service in the
 * manager and registers the manager's pending show listener with it; on disconnect it clears the
 * stored service. Both callbacks lock on the manager's connection object, the same lock its
 * register and unregister methods hold.
 */
package com.baidu.netdisk.play.advertise;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.NetdiskPlayBinder;

/**
 * 广告显示的Service连接器
 */
class AdvertiseShowConnection implements ServiceConnection {

    final AdvertiseShowManager manager;

    /**
     * 构建广告显示的Service连接器
     *
     * @param manager 被托管的管理器
     */
    AdvertiseShowConnection(final AdvertiseShowManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // Binders of any other type are ignored, so playService stays null and the manager keeps
        // treating the binding as pending.
        if (service instanceof NetdiskPlayBinder) {
            synchronized (manager.connection) {
                Logger.debug(AdvertiseShowManager.class.getSimpleName(), "onServiceConnected");
                manager.playService = ((NetdiskPlayBinder) service).getService();
                manager.playService.registerListener(manager.showListener);
            }
        }

    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        synchronized (manager.connection) {
            Logger.debug(AdvertiseShowManager.class.getSimpleName(), "onServiceDisconnected");
            manager.playService = null;
        }

    }
}
