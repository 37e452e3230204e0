/*
 * Lets callers subscribe to ad-show callbacks from the play service, binding to that service
 * lazily. Before the service connects, registerListener keeps one pending listener and starts a
 * bind, and AdvertiseShowConnection later registers that listener with the service. Once
 * connected, listeners go straight to the service. playService, showListener and bound are read
 * and written here only under the lock on connection.
 */
package com.baidu.netdisk.play.advertise;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.advertise.ui.IAdvertiseShowable;
import com.baidu.netdisk.play.ui.BaseActivity;

/**
 * 广告显示的管理类
 */
public class AdvertiseShowManager implements IAdvertiseShowManageable {

    /**
     * Serves both as the binding handle and as the lock object shared with the connection
     * callbacks.
     */
    final ServiceConnection connection = new AdvertiseShowConnection(this);
    /**
     * True after a bindService call reported success; checked before each unbindService.
     */
    private boolean bound;
    private final Context context;
    IOnAdvertiseShowListener showListener;
    NetdiskPlayService playService;

    public AdvertiseShowManager(BaseActivity activity) {
        super();
        context = activity.getApplicationContext();
    }

    /**
     * 注册广告显示的监听器
     *
     * @param listener 广告显示监听器
     */
    @Override
    public void registerListener(IOnAdvertiseShowListener listener) {
        synchronized (connection) {
            // A second call before connection replaces the pending listener and calls bindService
            // again, so bound holds the latest result.
            if (playService == null) {
                showListener = listener;
                if (context != null) {
                    bound = context.bindService(new Intent(context, NetdiskPlayService.class), connection,
                            Context.BIND_AUTO_CREATE);
                }
                return;
            }
            playService.registerListener(listener);
        }
    }

    /**
     * 注销广告显示的监听器
     *
     * @param listener 广告显示监听器
     * @return 是否真的注销成功了
     */
    @Override
    public boolean unregisterListener(IOnAdvertiseShowListener listener) {

        synchronized (connection) {
            if (playService == null) {
                // Before the service is connected, the stored listener is dropped and the pending
                // binding is released, so the connection does not register it later.
                if (showListener == listener) {
                    showListener = null;
                    if (bound) {
                        try {
                            context.unbindService(connection);
                        } catch (IllegalArgumentException e) {
                            // 有可能出现Service not registered的问题
                        }
                        bound = false;
                    }
                }
                // Returns true even when the given listener was not the pending one.
                return true;
            }
            boolean removeRet = playService.unregisterListener(listener);
            // Unbinds only when the service actually removed the listener, and clears playService
            // so the next registerListener binds again.
            if (removeRet && bound) {
                Logger.debug(AdvertiseShowManager.class.getSimpleName(), "unbindService");
                try {
                    context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    // 有可能出现Service not registered的问题
                }
                playService = null;
            }
            return removeRet;
        }
    }

    /**
     * 广告显示的监听器
     */
    public interface IOnAdvertiseShowListener {

        /**
         * 广告显示回调
         * @param splashAdvertise 开屏广告对象
         */
        void onShow(IAdvertiseShowable splashAdvertise);
    }
}
