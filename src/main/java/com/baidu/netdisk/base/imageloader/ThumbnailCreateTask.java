/*
 * Background task that asks MediaStore for the mini-kind thumbnail of one image id so the system
 * creates and stores it. The returned bitmap is dropped, so its only effect is the thumbnail that
 * later lookups find.
 */
package com.baidu.netdisk.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.baidu.netdisk.BaseApplication;

/**
 * 创建图片缩略图
 *
 */
class ThumbnailCreateTask extends AsyncTask<Long, Void, Void> {

    final NetdiskImageDownloader downloader;

    ThumbnailCreateTask(NetdiskImageDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    protected Void doInBackground(Long... numbers) {
        // Only the first id passed to execute is used.
        final long id = numbers[0];
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();// 解析图片缩略图的Options
        optsDecode.inDither = false;
        optsDecode.inPreferredConfig = Bitmap.Config.RGB_565;

        // 查询图片缩略图、获取bitmap
        MediaStore.Images.Thumbnails.getThumbnail(
                BaseApplication.getInstance().getContentResolver(), id,
                MediaStore.Images.Thumbnails.MINI_KIND, optsDecode);
        return null;
    }

}
