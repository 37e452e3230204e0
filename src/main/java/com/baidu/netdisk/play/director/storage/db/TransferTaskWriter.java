/*
 * Writes download task rows for one user key through the download tasks URI. updateOffset and
 * updateState apply at once through a ContentResolver passed in by the caller.
 * buildInsertOperation and buildDeleteOperation only build ContentProviderOperation objects that
 * the caller must apply. The delete removes every row whose transmitter_type is "0", the same
 * value the insert writes, so it also clears rows this class inserted.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;

import java.io.File;

public class TransferTaskWriter {

    private final String userKey;

    public TransferTaskWriter(final String userKey) {
        this.userKey = userKey;
    }

    /**
     * Returns the number of rows updated; it is 0 when no row has the given _id.
     */
    public int updateOffset(final ContentResolver resolver, final long offsetSize, final int id) {
        final Uri uri = DownloadTasksUri.getDownloadTasksUri(userKey);
        final String[] selArgs = new String[1];
        selArgs[0] = String.valueOf(id);
        final ContentValues values = new ContentValues();
        values.put("offset_size", offsetSize);
        return resolver.update(uri, values, "_id=?", selArgs);
    }

    /**
     * state and extra_info_num are written together in a single update, so the row never holds a
     * new state with the old extra info.
     */
    public int updateState(final ContentResolver resolver, final int id, final int state, final int extraInfoNum) {
        final Uri uri = DownloadTasksUri.getDownloadTasksUri(userKey);
        final String[] selArgs = new String[1];
        selArgs[0] = String.valueOf(id);
        final ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("extra_info_num", extraInfoNum);
        return resolver.update(uri, values, "_id=?", selArgs);
    }

    /**
     * New rows get type 1, state 100 and the string "0" as transmitter_type. The path is made
     * absolute, e.g. "a/b.mp4" becomes the music folder plus "/a/b.mp4".
     */
    public ContentProviderOperation buildInsertOperation(String remoteUrl, String localRelativePath,  int size) {
        final Uri uri = DownloadTasksUri.getDownloadTasksUri(userKey);
        final ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("state", 100);
        values.put("size", size);
        values.put("local_url", buildLocalPath(localRelativePath));
        values.put("remote_url", remoteUrl);
        values.put("transmitter_type", "0");
        return ContentProviderOperation.newInsert(uri).withValues(values).build();
    }

    /**
     * The selection matches every row with transmitter_type "0", not a single task.
     */
    public ContentProviderOperation buildDeleteOperation() {
        final Uri uri = DownloadTasksUri.getDownloadTasksUri(userKey);
        final String[] selArgs = new String[1];
        selArgs[0] = "0";
        return ContentProviderOperation.newDelete(uri) .withSelection("transmitter_type=?", selArgs) .build();
    }

    private String buildLocalPath(String localRelativePath) {
        return DirectorFileStorage.getMusicDir() + File.separator + localRelativePath;
    }

}
