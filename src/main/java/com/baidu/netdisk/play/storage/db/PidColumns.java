/*
 * Holds the content URI of the provider's 'pid' path, which the provider answers with its process
 * id.
 */
package com.baidu.netdisk.play.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class PidColumns implements BaseColumns {

	static final Uri pidUri = MainContract.baseUri.buildUpon().appendPath("pid").build();

}
