/*
 * Loads one item's thumbnail into an ImageView: local files are read directly, and cloud items get
 * their server path through ServerPathLoader. The optional callback, given only by
 * EditImagesLayout, is told the key of any image found missing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.play.R;

import java.io.File;

public class ImagePresenter {

    IEditImagesView callback;

    public ImagePresenter() {

    }

    public ImagePresenter(IEditImagesView callback) {
        this.callback = callback;
    }

    void loadThumbnail(ImageView thumbnailImageView, ImageItem item) {
        // Records the item this view now shows, so a late server path for an earlier item is dropped.
        thumbnailImageView.setTag(R.id.thumbnail, item);
        if (item.isLocal()) {
            String path = item.localPath;
            if (new File(path).exists()) {
                // The view's plain tag holds the path already shown, so binding the same path
                // again skips a reload.
                if (!TextUtils.isEmpty(path) && !path.equals(thumbnailImageView.getTag())) {
                    ImageLoaderManager.getInstance().displayLocalImage(path,
                            thumbnailImageView,
                            R.drawable.icon_list_large_image_no_shadow,
                            null);
                    thumbnailImageView.setTag(path);
                }
            } else {
                thumbnailImageView.setImageResource(R.drawable.director_pick_image_edit_images_not_exist_icon);
                // Clearing the path tag lets a later bind of this view load its image again.
                thumbnailImageView.setTag(null);
                if (callback != null) {
                    callback.addNotExistImage(item.getKey());
                }
            }
        } else {
            // Each call starts a separate query task, even for an item queried before.
            ServerPathLoader loader = new ServerPathLoader(this, item,
                    thumbnailImageView);
            loader.execute(new Void[0]);
        }
    }
}
