/*
 * Defers loading a hot-list cover until its ResizeImageView reports that layout has finished. It
 * then asks the shared image loader to show the image into that view, passing both the image URL
 * and the thumbnail URL, with a default image resource.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.widget.ResizeImageView;

class ResizeImageLayoutListener implements ResizeImageView.OnLayoutListener {
    final HotListAdapter adapter;
    final String imageUrl;
    final String thumbUrl;
    final ResizeImageView imageView;

    ResizeImageLayoutListener(HotListAdapter adapter, String url, String thumbUrl, ResizeImageView coverView) {
        this.adapter = adapter;
        this.imageUrl = url;
        this.thumbUrl = thumbUrl;
        this.imageView = coverView;
    }

    @Override
    public void onLayoutFinished() {
        //load cover
        ImageLoaderManager.getInstance().displayImageWithCacheKey(imageUrl, thumbUrl, R.drawable.default_image_bg,
                0, 0, true, imageView, null);
    }
}
