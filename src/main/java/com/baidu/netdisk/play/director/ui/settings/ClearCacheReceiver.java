/*
 * Receives the clear-cache result through a weak reference to the settings activity. Unless the
 * activity is being destroyed, it hides and stops the cache row's spinner and shows a formatted
 * size of zero, whatever result code arrives.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.director.ui.widget.SettingsItemView;

/**
 *清除缓存的结果receiver
 */
class ClearCacheReceiver extends WeakRefResultReceiver<SettingsActivity> {

    public ClearCacheReceiver(SettingsActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(SettingsActivity activity, int resultCode, Bundle resultData) {
        if (activity.isDestroying()) {
            return;
        }
        SettingsItemView clearCache = activity.mClearCacheSetting;
        clearCache.setStatusIconShow(false);
        clearCache.stopStatusAnimation();
        clearCache.showStatusText(PathUtils.formatSize(0L));
    }
}
