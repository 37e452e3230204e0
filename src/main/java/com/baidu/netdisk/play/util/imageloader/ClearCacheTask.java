/*
 * Runnable that clears the image disk cache on whichever thread runs it; AccountChangeListener
 * starts it on a new thread during logout.
 */
package com.baidu.netdisk.play.util.imageloader;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;

/**
 * 清空磁盘缓存
 * 
 */
class ClearCacheTask implements Runnable {
    final AccountChangeListener listener;

    /**
     * @param listener 外部类引用
     */
    ClearCacheTask(AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ImageLoaderManager.getInstance().clearDiscCache();
    }
}
