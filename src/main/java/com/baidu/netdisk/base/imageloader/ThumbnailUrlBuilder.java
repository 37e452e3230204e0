/*
 * Turns a remote file path and a size type into a thumbnail request URL, and a local path into a
 * file URI. The square sizes are fixed once from the screen density at construction. The
 * full-screen size uses the screen's pixel width and height.
 */
package com.baidu.netdisk.base.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;

import java.io.File;

/**
 * 构建图片缩略图地址.
 *
 */
public class ThumbnailUrlBuilder {

    private DisplayMetrics displayMetrics;

    private int listThumbnailSize;// 列表模式下缩略图大小
    private int gridThumbnailSize;// 九宫模式下缩略图大小
    private int conversationThumbnailSize;//消息中心显示的图片的大小

    /**
     * 缩略图尺寸
     */
    public ThumbnailUrlBuilder(Context context) {
        Resources res = context.getResources();
        displayMetrics = res.getDisplayMetrics();
        // Converts 48, 96 and 144 dp to pixels, truncated. At density 1.5 that gives 72, 144 and
        // 216, and the list size then snaps up to 96.
        listThumbnailSize = (int) (48f * displayMetrics.density);
        gridThumbnailSize = (int) (96f * displayMetrics.density);
        conversationThumbnailSize = (int) (144f * displayMetrics.density);
        listThumbnailSize = snapToMinimumSize(listThumbnailSize);
        gridThumbnailSize = snapToMinimumSize(gridThumbnailSize);
        conversationThumbnailSize = snapToMinimumSize(conversationThumbnailSize);
    }

    /**
     * 构建缩略图地址
     */
    public String buildThumbnailUrl(String path, ThumbnailSizeType type) {
        if (path == null) {
            return null;
        }
        // The encoded path and the size string fill the server template, then the encoded
        // AppInfo.fallback is appended as devuid.
        String mThumbnailUrl = String.format(UrlBuilder.getThumbnailUrl(), Uri.encode(path), sizeParam(type))
                + "&devuid=" + Uri.encode(AppInfo.fallback);
        return mThumbnailUrl;
    }

    public static String toFileUri(String path) {
        if (path == null) {
            return null;
        }
        return Uri.decode(Uri.fromFile(new File(path)).toString());
    }

    /**
     * 返回需要的缩略图的尺寸
     */
    private String sizeParam(ThumbnailSizeType type) {
        // A null type returns null.
        String strParam = null;
        if (type != null) {
            if (type == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
                strParam = formatSize(listThumbnailSize, listThumbnailSize);
            } else if (type == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
                strParam = formatSize(gridThumbnailSize, gridThumbnailSize);
            } else if (type == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
                strParam = formatSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else if (type == ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE) {
                strParam = formatSize(conversationThumbnailSize, conversationThumbnailSize);
            }
        }
        return strParam;
    }

    private String formatSize(int width, int height) {
        // For example, 96 by 96 becomes c96_u96.
        return "c" + width + "_u" + height;
    }

    // 尺寸不超过108时统一使用96
    private int snapToMinimumSize(int size) {
        // Any size up to 108, such as 72 or 96, becomes 96. Sizes of 109 and above stay as they
        // are.
        return size <= 108 ? 96 : size;
    }
}
