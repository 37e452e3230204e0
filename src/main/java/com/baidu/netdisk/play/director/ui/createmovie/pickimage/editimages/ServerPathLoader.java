/*
 * Looks up one cloud item's server path by its fs_id and shows the thumbnail if the view is still
 * bound to that item. ImagePresenter.loadThumbnail starts it. doInBackground runs queryServerPath,
 * and onPostExecute passes the string to applyServerPath. The path is stored on the item, and an
 * empty result is reported as missing through the presenter's callback.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;

class ServerPathLoader extends NetAsyncTask {
    /**
     * 图片项
     */
    final ImageItem item;

    /**
     * 缩略图
     */
    final ImageView thumbnail;

    /**
     * Its callback, if set, receives missing-image reports.
     */
    final ImagePresenter presenter;

    ServerPathLoader(ImagePresenter presenter, ImageItem item, ImageView thumbnailImageView) {
        this.presenter = presenter;
        this.item = item;
        this.thumbnail = thumbnailImageView;
    }

    @Override
    protected void onPostExecute(Object result) {
        applyServerPath((String) result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return queryServerPath((Void[]) objects);
    }

    protected String queryServerPath(Void... params) {
        String localPath = null;
        String userId = AccountUtils.getInstance().getBduss();
        Uri filesUri = CloudImageUri.buildFilesUri(userId);
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "server_path" };
            String selection = "fs_id=?";
            String[] selectionArgs = new String[] { String.valueOf(item.id) };

            ContentResolver resolver = NetDiskPlayApplication.getInstance()
                    .getContentResolver();
            cursor = resolver.query(filesUri, projection, selection, selectionArgs, null);
            // Reads only the first matching row; returns null when there is none or the cursor is
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                localPath = cursor.getString(0);
            }

        } finally {
            // Closes the cursor in finally, so it is released on any exit.
            if (cursor != null) {
                cursor.close();
            }
        }

        return localPath;
    }

    protected void applyServerPath(String serverPath) {
        super.onPostExecute(serverPath);
        // False once the view has been bound to another item since this query started.
        boolean current = thumbnail.getTag(R.id.thumbnail) == item;
        if (!TextUtils.isEmpty(serverPath)) {
            // Shows the thumbnail only when the view is still bound to this item and the path
            // differs from the one the view already shows; the path tag is then updated.
            if (current && !TextUtils.isEmpty(serverPath) && !serverPath.equals(thumbnail.getTag())) {
                ImageLoaderManager.getInstance().displayThumbnail(serverPath,
                        R.drawable.icon_list_large_image_no_shadow,
                        0,
                        0,
                        true,
                        ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
                        thumbnail,
                        null);
                thumbnail.setTag(serverPath);
            }
            // The item gets the path whether or not the view was rebound.
            item.path = serverPath;
        } else {
            // Only a view still bound to this item gets the not-exist icon, but the missing key is
            // reported either way.
            if (current) {
                thumbnail.setImageResource(R.drawable.director_pick_image_edit_images_not_exist_icon);
                thumbnail.setTag(null);
            }
            if (presenter.callback != null) {
                presenter.callback.addNotExistImage(item.getKey());
            }
        }
    }
}
