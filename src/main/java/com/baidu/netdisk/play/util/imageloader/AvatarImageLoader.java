/*
 * Loads avatar images through Universal Image Loader from a lazily created singleton and drops a
 * URL's cached copies on request. Display calls funnel through displayImageWithListener into
 * displayImageWithOptions, which builds fresh options on each call and hands the URL, view and
 * optional listener to the shared ImageLoader. The constructor also keeps an avatar_timestamp
 * value in ConfigManager, writing the current time when the stored value is 0.
 */
package com.baidu.netdisk.play.util.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.device.network.NetWorkVerifier;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

/**
 * 封装缓存和加载用户头像的数据服务类
 * 
 */
public class AvatarImageLoader {
    private static AvatarImageLoader instance;

    /**
     * Read from ConfigManager when the instance is created; a stored value of 0 is treated as not
     * yet set.
     */
    private long timestamp = ConfigManager.getInstance().getLong("avatar_timestamp");

    public static AvatarImageLoader getInstance() {
        if (instance == null) {
            instance = new AvatarImageLoader();
        }
        return instance;
    }

    private AvatarImageLoader() {
        // 如果还没有时间戳 添加一个
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
            ConfigManager.getInstance().putLong("avatar_timestamp", timestamp);
            ConfigManager.getInstance().commit();
        }
    }

    public void displayImageWithListener(String url, int placeholderId, ImageView imageView, ImageLoadingListener listener) {
        displayImageWithOptions(url, placeholderId, true, imageView, listener);
    }

    public void displayImage(String url, int placeholderId, ImageView imageView) {
        displayImageWithListener(url, placeholderId, imageView, null);
    }

    private void displayImageWithOptions(String url, int placeholderId, boolean useCache, ImageView imageView,
            ImageLoadingListener listener) {
        // useCache controls both memory and disc caching. RGB_565 stores 2 bytes per pixel instead
        // of the 4 used by ARGB_8888, which halves bitmap memory at the cost of an alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderId)
                .cacheInMemory(useCache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(useCache)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    public void removeFromCache(final String url) {
        if (!NetWorkStatus.isConnected(NetDiskPlayApplication.getInstance()) || NetWorkVerifier.isReachable()) {
            return;
        }
        // A null or empty URL is ignored. Otherwise the entry is removed from both the memory
        // cache and the disc cache, so the next display fetches it again.
        if (!TextUtils.isEmpty(url)) {
            MemoryCacheUtil.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
            DiscCacheUtil.removeFromCache(url, ImageLoader.getInstance().getDiscCache());
        }
    }

    public void clearAvatarCache() {
        if (!NetWorkStatus.isConnected(NetDiskPlayApplication.getInstance()) || NetWorkVerifier.isReachable()) {
            return;
        }
        // Removes whatever is cached under the current account's avatar URL.
        removeFromCache(AccountUtils.getInstance().getAvatarUrl());
    }
}
