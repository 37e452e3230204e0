/*
 * Resolves server paths for a batch of cloud images in one content-provider query, then shows
 * their thumbnails. EditImagesLayout.addImages builds a map from image key to thumbnail view and
 * starts the task. doInBackground runs loadCloudPaths, and onPostExecute hands the resulting map
 * to applyCloudPaths. Found paths are written back onto the layout's ImageItem objects, and empty
 * paths are recorded on the layout as missing images.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.R;

import java.util.HashMap;

class CloudPathLoader extends NetAsyncTask {
    /**
     * View
     */
    final EditImagesLayout layout;

    /**
     * image view 映射
     */
    final HashMap imageViews;

    CloudPathLoader(EditImagesLayout layout, HashMap imageViews) {
        this.layout = layout;
        this.imageViews = imageViews;
    }

    @Override
    protected void onPostExecute(Object result) {
        applyCloudPaths((HashMap<String, String>) result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadCloudPaths((Void[]) objects);
    }

    protected HashMap<String, String> loadCloudPaths(Void... params) {
        HashMap<String, String> serverPaths = null;
        String userId = AccountUtils.getInstance().getBduss();
        Uri filesUri = CloudImageUri.buildFilesUri(userId);
        Cursor cursor = null;
        String[] projection = new String[] { "fs_id", "server_path" };

        // Adds one placeholder per key, so the query matches any of them. With three keys the
        // selection reads fs_id in (?, ?, ?). addImages only starts this task when at least one
        // cloud image exists, so the list is never empty.
        String selection = "fs_id in (" + buildPlaceholders() + ")";
        // Takes the args from the same key set as the placeholders, so their counts match.
        String[] selectionArgs = (String[]) imageViews.keySet().toArray(new String[] {});
        try {
            cursor = layout.getContext().getContentResolver()
                    .query(filesUri, projection, selection, selectionArgs, null);
            // Returns null when the cursor is null or has no rows. Keys with no row are absent
            // from the map, and applyCloudPaths leaves their views unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                serverPaths = new HashMap<String, String>();
                do {
                    serverPaths.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }

        } finally {
            // Closes the cursor in finally, so it is released even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return serverPaths;
    }

    /**
     * Appends "?" for each key and ", " after every one but the last, found by comparing a running
     * count with size - 1.
     */
    private String buildPlaceholders() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object key : imageViews.keySet()) {
            sb.append("?");
            if (count != imageViews.keySet().size() - 1) {
                sb.append(", ");
            }
            count++;
        }
        return sb.toString();
    }

    protected void applyCloudPaths(HashMap<String, String> serverPaths) {
        super.onPostExecute(serverPaths);
        // 查询无结果
        if (serverPaths == null) {
            return;
        }
        // Each returned key maps back to the view it was collected with. A non-empty path is
        // stored on the layout's item before its grid-size thumbnail is shown.
        for (String imageKey : serverPaths.keySet()) {
            String serverPath = serverPaths.get(imageKey);
            ImageView imageView = (ImageView) imageViews.get(imageKey);
            if (!TextUtils.isEmpty(serverPath)) {
                layout.mKeyImageMap.get(imageKey).path = serverPath;
                ImageLoaderManager.getInstance().displayThumbnail(serverPath,
                        R.drawable.icon_list_large_image_no_shadow, 0, 0, true,
                                                                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE,
                        imageView, null);
            } else {
                // An empty path shows the not-exist icon and records the key, which makes
                // hasNotExistImage return true.
                imageView.setImageResource(R.drawable.director_pick_image_edit_images_not_exist_icon);
                layout.addNotExistImage(imageKey);
            }
        }
    }
}
