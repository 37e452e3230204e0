/*
 * Defines the content URI and projection for finished preview task files, nested under the
 * previewtasks root from PreviewTaskUris. It also has a helper that tags that URI with a
 * percent-encoded bduss query parameter.
 */
package com.baidu.netdisk.transfer.storage.db.preview;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.storage.db.BaseContract;

public class PreviewContract implements BaseContract {

    public interface TaskFilesColumns {

    }

    public static class TaskFiles implements BaseColumns, TaskFilesColumns {

        /**
         * Inside TaskFiles this private baseUri shadows PreviewTaskUris.baseUri, so withBduss
         * below tags previewtasks/finished/files rather than the preview root.
         */
        private static final Uri baseUri = PreviewTaskUris.baseUri
                .buildUpon()
                .appendPath("finished")
                .appendPath("files")
                .build();

        public static Uri withBduss(final String bduss) {
            return baseUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public interface Query {

            String[] PROJECTION = {
                    "_id",
                    "server_path",
                    "local_path",
                    "file_true_md5",
                    "local_last_modify_time"
            };

        }
    }
}
