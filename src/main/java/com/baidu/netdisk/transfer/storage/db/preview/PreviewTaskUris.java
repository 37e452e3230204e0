/*
 * Builds the preview task URIs as children of TransferContract.baseUri: a previewtasks root with
 * processing, finished, failed and scheduler paths. It also has a helper that adds a
 * percent-encoded bduss query parameter to the root.
 */
package com.baidu.netdisk.transfer.storage.db.preview;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.TransferTaskHelper;

public class PreviewTaskUris extends TransferTaskHelper {

    public static final Uri baseUri = TransferContract.baseUri
            .buildUpon()
            .appendPath("previewtasks")
            .build();

    /**
     * Static fields initialize in textual order, so baseUri must stay above every URI derived from
     * it; otherwise those URIs would read null.
     */
    public static final Uri processingUri = baseUri
            .buildUpon()
            .appendPath("processing")
            .build();

    public static final Uri finishedUri = baseUri
            .buildUpon()
            .appendPath("finished")
            .build();

    public static final Uri failedUri = baseUri
            .buildUpon()
            .appendPath("failed")
            .build();

    public static final Uri schedulerUri = baseUri
            .buildUpon()
            .appendPath("scheduler")
            .build();

    public static Uri withBduss(final String bduss) {
        return baseUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
