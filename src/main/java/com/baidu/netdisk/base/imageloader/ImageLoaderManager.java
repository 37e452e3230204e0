/*
 * Sets up the global Universal Image Loader once with the app's decoder, downloader and cache
 * limits, then offers display calls that turn a caller's placeholder images and caching flag into
 * DisplayImageOptions. Remote thumbnails go through the shared ThumbnailUrlBuilder, so
 * displayThumbnail and the remove methods build the same URL for a given path and size type, and
 * that shared URL is what lets removal find the cached entries. Every call reaches the one
 * ImageLoader instance. init must run first because it both configures that loader and creates the
 * builder.
 */
package com.baidu.netdisk.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

/**
 * Process-wide wrapper around the global ImageLoader. init must run before displayThumbnail or
 * the remove methods, since thumbnailUrlBuilder stays null until then.
 */
public class ImageLoaderManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction has finished.
     */
    private static volatile ImageLoaderManager instance;

    private ThumbnailUrlBuilder thumbnailUrlBuilder;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    private ImageLoaderManager() {
    }

    public void init(Context context) {
        // Six loader threads at priority 3 (NORM_PRIORITY 5 minus 2), a memory cache of 2% of the
        // app's maximum heap, 200 MB on disc under hash-code file names, and LIFO queueing so the
        // latest display requests are served ahead of older queued ones.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSizePercentage(2)
                .discCacheSize(200 * 1024 * 1024) // 200M
                .imageDecoder(new NetdiskImageDecoder(false))
                .imageDownloader(new NetdiskImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        L.disableLogging(); // 禁止ImageLoader写入log日志
        L.disableLogging();
        ImageLoader.getInstance().init(config);
        // Created only on the first call, so a later init keeps the builder made with the display
        // metrics of the first context.
        if (thumbnailUrlBuilder == null) {
            thumbnailUrlBuilder = new ThumbnailUrlBuilder(context);
        }
    }

    /**
     * 显示网络缩略图(使用图片自定义默认图)
     */
    public void displayThumbnail(final String path, final int loadingImage, final int errorImage, final int defImage, final boolean isProgressBar,
            final ThumbnailSizeType type, final ImageView imageView, final ImageLoadingListener listener) {
        // 生成缩略图地址
        String uri = thumbnailUrlBuilder.buildThumbnailUrl(path, type);
        // 显示缩略图(设置默认图)
        displayImageWithFallbacks(uri, loadingImage, errorImage, defImage, isProgressBar, imageView, listener);
    }

    /**
     * 显示网络缩略图
     */
    public void displayImage(final String uri, final int defImage,
            final boolean isProgressBar, final ImageView imageView,
            final ImageLoadingListener listener) {
        // Only a loading placeholder is set here. isProgressBar alone decides both memory and disc
        // caching, and RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defImage)
                .cacheInMemory(isProgressBar)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(isProgressBar).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * 显示网络缩略图(设置默认图及出错默认图)
     */
    public void displayImageWithFallbacks(final String uri, final int loadingImage, final int errorImage, final int defImage,
            final boolean isProgressBar, final ImageView imageView,
            final ImageLoadingListener listener) {
        // errorImage shows when uri is null or empty, which is what displayThumbnail passes for a
        // null path. defImage shows when loading fails, and isProgressBar again switches both
        // caches.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(errorImage)
                .showImageOnFail(defImage)
                .cacheInMemory(isProgressBar)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(isProgressBar).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public void displayImageWithCacheKey(final String uri, final String cacheKey, final int loadingImage, final int errorImage,
            final int defImage, final boolean isCache, final ImageView imageView, final ImageLoadingListener listener) {
        // Same options as displayImageWithFallbacks, with isCache driving both caches. The image
        // loader keys its caches by uri; it takes no separate cache key.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(errorImage)
                .showImageOnFail(defImage)
                .cacheInMemory(isCache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(isCache).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * 显示本地图片
     */
    public void displayLocalImage(final String path, final ImageView imageView, final int defImage,
                                  final ImageLoadingListener listener) {
        // A null path gives a null uri, which the loader treats as an empty one.
        String uri = ThumbnailUrlBuilder.toFileUri(path);
        // Memory cache only, since the file is already on the device. considerExifParams lets the
        // decoder apply the EXIF rotation and flip.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defImage).cacheInMemory(true)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * 显示图片（带自定义option）
     */
    public void displayImageWithOptions(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 清除磁盘缓存
     */
    public void clearDiscCache() {
        ImageLoader.getInstance().clearDiscCache();
    }

    /**
     * 移除指定的缩略图
     */
    public void removeThumbnailFromCache(String path, ThumbnailSizeType type) {
        // The same path and type give the same URL that displayThumbnail used, so the disc and
        // memory cache keys match. Both caches drop their entries for this uri.
        String uri = thumbnailUrlBuilder.buildThumbnailUrl(path, type);
        DiscCacheUtil.removeFromCache(uri, ImageLoader.getInstance().getDiscCache());
        MemoryCacheUtil.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    }

    public void removeThumbnailsFromCache(String path) {
        // Covers the list, grid and full-screen sizes. CONVERSATION_THUMBNAIL_SIZE entries stay
        // cached.
        removeThumbnailFromCache(path, ThumbnailSizeType.LIST_THUMBNAIL_SIZE);
        removeThumbnailFromCache(path, ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        removeThumbnailFromCache(path, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
    }
}
