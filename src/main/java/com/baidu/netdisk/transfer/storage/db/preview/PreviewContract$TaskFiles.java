package com.baidu.netdisk.transfer.storage.db.preview;

import android.net.Uri;
import android.provider.BaseColumns;

public class PreviewContract$TaskFiles implements BaseColumns, PreviewContract$TaskFilesColumns {

        /**
         * Resolves to previewtasks/finished/files under the transfer base URI.
         */
        private static final Uri baseUri = PreviewTaskUris.baseUri
                .buildUpon()
                .appendPath("finished")
                .appendPath("files")
                .build();

        /**
         * Builds a new URI on every call; baseUri itself is immutable and stays unchanged.
         */
        public static Uri withBduss(final String bduss) {
            return baseUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

    }
