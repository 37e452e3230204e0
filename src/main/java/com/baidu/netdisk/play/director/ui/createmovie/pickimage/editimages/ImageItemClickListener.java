package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.view.View;

/**
 * Click handler for one strip thumbnail. It forwards its fixed item to
 * EditImagesLayout.onImageClick, which removes the item in edit mode and opens preview otherwise.
 */
class ImageItemClickListener implements View.OnClickListener {
    /**
     * View
     */
    final EditImagesLayout layout;

    /**
     * 图片项
     */
    final ImageItem image;

    ImageItemClickListener(EditImagesLayout layout, ImageItem image) {
        this.layout = layout;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        layout.onImageClick(image);
    }
}
