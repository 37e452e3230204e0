/*
 * Reacts to image loader events for one pager page, showing that page's spinner while loading and
 * hiding it on every outcome. On failure zoom is turned off and the failure drawable is shown; on
 * success the view is tagged with its position and fades in. Both failure and success report the
 * position to the adapter, which passes it on to the activity, while cancellation only hides the
 * spinner.
 */
package com.baidu.netdisk.play.ui.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class ImageLoadingCallback implements ImageLoadingListener {

    final ImagePagerAdapter adapter;

    final ProgressBar spinner;

    final ZoomImageView imageView;

    final int position;

    ImageLoadingCallback(ImagePagerAdapter adapter, ProgressBar spinner, ZoomImageView imageView, int position) {
        this.adapter = adapter;
        this.spinner = spinner;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Logger.debug("ImagePagerAdatper", "onLoadingStarted ");
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.debug("ImagePagerAdatper", "onLoadingFailed failReason " + failReason);
        spinner.setVisibility(View.GONE);
        // Zoom is turned off so the failure picture cannot be zoomed.
        imageView.setZoomable(false);
        imageView.setImageResource(R.drawable.pic_preview_bg_failure);
        // Reported even on failure, so the activity learns that this page has finished loading
        // either way.
        adapter.onImageLoadComplte(position);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Logger.debug("ImagePagerAdatper", "onLoadingComplete");
        imageView.setTag(position);
        spinner.setVisibility(View.GONE);
        adapter.onImageLoadComplte(position);

        // The animation is loaded with the adapter's activity as context and started at once on
        // the image view.
        Animation a = AnimationUtils.loadAnimation(adapter.mActivity, R.anim.fade_in);
        imageView.setAnimation(a);
        a.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        Logger.debug("ImagePagerAdatper", "onLoadingCancelled");
        spinner.setVisibility(View.GONE);
    }
}
