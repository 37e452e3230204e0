/*
 * Adjusts a theme cover's scale type to match how its image load ended. A failed load sets
 * CENTER_INSIDE on the stored cover view, and a completed load sets FIT_CENTER. The start and
 * cancel callbacks leave the view unchanged.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.play.director.ui.widget.ResizeImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class CoverImageLoadingListener implements ImageLoadingListener {
    final ThemeListAdapter adapter;
    final ResizeImageView coverView;

    CoverImageLoadingListener(ThemeListAdapter adapter, ResizeImageView coverView) {
        this.adapter = adapter;
        this.coverView = coverView;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The scale type is set on the stored coverView, not on the view passed in, so the view
        // held here must be the one whose image is loading.
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A later success on the same view restores FIT_CENTER after an earlier failure set
        // CENTER_INSIDE.
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
