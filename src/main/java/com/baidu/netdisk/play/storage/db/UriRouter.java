/*
 * Sends provider calls to one of five module providers, chosen from the URI path rather than the
 * match code. A first segment of cloudfiles, cloud_image or unzip_files picks that module;
 * otherwise a second segment of downloadtasks or uploadtasks picks download or upload. The match
 * code passes through unchanged for the module to read. All five modules share the same host
 * provider and thread-local flag, and registerUris lets each add its paths to the provider's
 * matcher.
 */
package com.baidu.netdisk.play.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;
import com.baidu.netdisk.preview.cloudunzip.storage.UnzipContentProvider;
import com.baidu.netdisk.transfer.storage.db.download.DownloadTaskProvider;
import com.baidu.netdisk.transfer.storage.db.upload.UploadTaskProvider;

import java.util.List;

public class UriRouter {

    private CloudImageProvider cloudImageRouter;
    private DownloadTaskProvider downloadRouter;
    private UploadTaskProvider uploadRouter;
    private CloudFileProvider cloudFileRouter;
    private IContentProvider unzipRouter;

    /**
     * Both arguments go unchanged to every module.
     */
    UriRouter(final IOpenable contentProvider, final ThreadLocal<Boolean> uriRegistries) {
        cloudImageRouter = new CloudImageProvider(contentProvider, uriRegistries);
        downloadRouter = new DownloadTaskProvider(contentProvider, uriRegistries);
        uploadRouter = new UploadTaskProvider(contentProvider, uriRegistries);
        cloudFileRouter = new CloudFileProvider(contentProvider, uriRegistries);
        unzipRouter = new UnzipContentProvider(contentProvider, uriRegistries);
    }

    /**
     * Registration order is unzip, cloud image, download, upload, cloud file; the download and
     * upload modules take their arguments in reverse order.
     */
    static void registerUris(String authority, UriMatcher matcher) {
        UnzipContentProvider.addUris(authority, matcher);
        CloudImageProvider.addUris(authority, matcher);
        DownloadTaskProvider.addUris(matcher, authority);
        UploadTaskProvider.addUris(matcher, authority);
        CloudFileProvider.registerUris(authority, matcher);
    }

    /**
     * Throws IndexOutOfBoundsException for a URI with no path segments.
     */
    private String getModuleName(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * Returns null when the path has only one segment, so such a URI can only match by its first
     * segment.
     */
    private String getSubType(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String subType = null;
        if (pathSegments.size() > 1) {
            subType = pathSegments.get(1);
        }
        return subType;
    }

    /**
     * Example: path /cloudfiles/... picks cloudFileRouter, while /x/downloadtasks has first
     * segment x, so its second segment picks downloadRouter. Any other path yields null. Every
     * caller below uses the result directly, so URIs must follow one of these forms.
     */
    private IContentProvider selectRouter(Uri uri) {
        String moduleName = getModuleName(uri);
        IContentProvider router = null;
        if ("cloudfiles".equals(moduleName)) {
            router = cloudFileRouter;
        } else if ("cloud_image".equals(moduleName)) {
            router = cloudImageRouter;
        } else if ("unzip_files".equals(moduleName)) {
            router = unzipRouter;
        } else {
            String subType = getSubType(uri);
            if ("downloadtasks".equals(subType)) {
                router = downloadRouter;
            } else if ("uploadtasks".equals(subType)) {
                router = uploadRouter;
            }
        }

        return router;
    }


    /**
     * The database is null when the account check failed or no helper could be opened; the module
     * gets it as is, together with the match code.
     */
    Cursor query(
            int matchId,
            ContentResolver contentResolver,
            SQLiteDatabase database,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        IContentProvider provider = selectRouter(uri);
        return provider.query(matchId, contentResolver, database, uri, projection, selection, selectionArgs,
                sortOrder);
    }

    int update(
            int matchId,
            ContentResolver contentResolver,
            SQLiteDatabase database,
            Uri uri,
            ContentValues value,
            String selection,
            String[] selectionArgs) {
        IContentProvider provider = selectRouter(uri);
        return provider.update(matchId, contentResolver, database, uri, value, selection, selectionArgs);
    }

    Uri insert(
            int matchId,
            ContentResolver contentResolver,
            SQLiteDatabase database,
            Uri uri,
            ContentValues values) {
        IContentProvider provider = selectRouter(uri);
        return provider.insert(matchId, contentResolver, database, uri, values);
    }

    int bulkInsert(
            int matchId,
            ContentResolver contentResolver,
            SQLiteDatabase database,
            Uri uri,
            ContentValues[] valuesList) {
        IContentProvider provider = selectRouter(uri);
        return provider.bulkInsert(matchId, contentResolver, database, uri, valuesList);
    }

    int delete(
            int matchId,
            ContentResolver contentResolver,
            SQLiteDatabase database,
            Uri uri,
            String selection,
            String[] selectionArgs) {
        IContentProvider provider = selectRouter(uri);
        return provider.delete(matchId, contentResolver, database, uri, selection, selectionArgs);
    }

    /**
     * Always null, so the provider's getType gives null for every module URI.
     */
    String getType(int matchId, Uri uri) {
        // ignore
        return null;
    }

    /**
     * Only the cloud file module's cached files are cleared; the other modules are left as they
     * are.
     */
    void close() {
        cloudFileRouter.clearCachedFiles();
    }

    /**
     * Used by applyBatch to decide whether to broadcast a change; the module's isEnabled decides
     * per match code.
     */
    boolean shouldNotify(int matchId , Uri uri) {
        IContentProvider router = selectRouter(uri);
        return router.isEnabled(matchId);
    }

    /**
     * Maps an insert to the module's notifyChanged.
     */
    void onInserted(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        IContentProvider provider = selectRouter(uri);
        provider.notifyChanged(match, resolver, uri, values);
    }

    /**
     * Maps an update to the module's notifyInserted.
     */
    void onUpdated(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        IContentProvider provider = selectRouter(uri);
        provider.notifyInserted(match, resolver, uri, values);
    }

    /**
     * Maps a delete to the module's notifyUriChanged.
     */
    void onDeleted(int match, ContentResolver resolver, Uri uri) {
        IContentProvider provider = selectRouter(uri);
        provider.notifyUriChanged(match, resolver, uri);
    }
}
