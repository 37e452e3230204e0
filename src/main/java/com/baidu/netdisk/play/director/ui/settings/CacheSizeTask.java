/*
 * Works out the cache size off the main thread and shows it on the clear-cache setting item.
 * doInBackground adds the size of the uil-images folder under the external cache dir to the size
 * of the given path. onPostExecute then formats that byte count and sets it as the item's status
 * text.
 */
package com.baidu.netdisk.play.director.ui.settings;

import java.io.File;

import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;

class CacheSizeTask extends NetAsyncTask {

    final SettingsActivity activity;
    final String path;

    CacheSizeTask(SettingsActivity activity, String path) {
        this.activity = activity;

        this.path = path;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns the Long built by calculateCacheSize.
        onCacheSizeLoaded((Long) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return calculateCacheSize((Void[]) params);
    }

    // Image cache plus the given directory.
    protected Long calculateCacheSize(Void... params) {
        return PathUtils.getFileSize(new File(activity.getExternalCacheDir(), "uil-images"))
                + PathUtils.getFileSize(new File(path));
    }

    protected void onCacheSizeLoaded(Long result) {
        // onPostExecute is overridden to route here, so the base class step is called from this
        // method instead.
        super.onPostExecute(result);
        String sizeString = PathUtils.formatFileSize(result.longValue());
        activity.mClearCacheSetting.showStatusText(sizeString);
    }
}
