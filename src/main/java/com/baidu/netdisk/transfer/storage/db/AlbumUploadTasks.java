/*
 * Adds an "album" child under the inherited upload tasks URI, plus a builder appending the encoded
 * bduss.
 */
package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;

public class AlbumUploadTasks extends TransferContract.UploadTasks {

    public static final Uri albumUri = uri.buildUpon().appendPath("album").build();

    public static Uri buildAlbumUri(String baiduUss) {
        return albumUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
    }

}
