/*
 * Serves per-account SQLite data through content URIs. A UriMatcher turns each path into an
 * integer code, and every operation switches on that code to choose a table, a view or a built
 * subquery through SelectionBuilder. The shared DirectorDbHelper is created lazily by
 * openDatabase, but only while the account has a non-empty bduss. It is dropped by closeDatabase,
 * which runs through an update on the "databases" code or when a batch meets an inaccessible URI.
 * Each call first checks the bduss carried by the URI with isAccessible. applyBatch wraps
 * operations in one transaction and sends change notifications only after it ends.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectorProvider extends ContentProvider {
    /**
     * Static, so it is shared by every provider instance; it serialises creation and closing of
     * dbHelper.
     */
    private static final Object dbLock = new Object();
    /**
     * Volatile so that the unlocked first check in openDatabase sees a fully built helper. It is
     * null before first use and again after closeDatabase.
     */
    private volatile DirectorDbHelper dbHelper; // 打开数据库引用
    /**
     * Built once at class load; its codes drive every switch below.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * Patterns with "*" accept any text as the last segment, and patterns with "#" accept only
     * digits. That extra segment becomes a video id for code 12 and a theme id for code 13 in
     * buildSelectQuery, and a task id for code 15 in buildModifyQuery. An unknown path matches as
     * NO_MATCH (-1), which every switch rejects with IllegalArgumentException.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = DirectorContract.AUTHORITY;
        matcher.addURI(authority, "databases", 1);
        matcher.addURI(authority, "people", 2);
        matcher.addURI(authority, "videos/info", 3);
        matcher.addURI(authority, "videos/detail_info", 4);
        matcher.addURI(authority, "videos/hot", 5);
        matcher.addURI(authority, "videos/topic", 6);
        matcher.addURI(authority, "videos/people", 7);
        matcher.addURI(authority, "videos/detail", 8);
        matcher.addURI(authority, "videos/image_infos", 10);
        matcher.addURI(authority, "videos/local_music_infos", 11);
        matcher.addURI(authority, "videos/thumbnails", 18);
        matcher.addURI(authority, "videos/cache", 16);
        matcher.addURI(authority, "videos/satisfaction_survey", 20);
        matcher.addURI(authority, "videos/video_accuse_status", 21);
        matcher.addURI(authority, "resources", 9);
        matcher.addURI(authority, "theme/videos", 12);
        matcher.addURI(authority, "theme/videos/*", 12);
        matcher.addURI(authority, "theme/musics", 13);
        matcher.addURI(authority, "theme/recommend_musics", 14);
        matcher.addURI(authority, "theme/musics/#", 13);
        matcher.addURI(authority, "uploadtasks", 15);
        matcher.addURI(authority, "uploadtasks/#", 15);
        matcher.addURI(authority, "tags", 17);
        matcher.addURI(authority, "downloadtasks", 19);
        matcher.addURI(authority, "downloadtasks/#", 19);

        return matcher;
    }

    /**
     * Nulling the field under the lock makes the next openDatabase build a fresh helper, and only
     * if a bduss is present then.
     */
    private void closeDatabase() {
        synchronized (dbLock) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    /**
     * Double-checked creation: the cheap unlocked test skips the lock once a helper exists. The
     * test is repeated inside the lock, with the bduss read again, because another thread may have
     * created the helper or the account may have changed meanwhile. An existing helper is returned
     * even if the bduss has since become empty; the bduss test only gates creation. Callers treat
     * null as "no database".
     */
    private DirectorDbHelper openDatabase() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (dbLock) {
                bduss = AccountUtils.getInstance().getBduss();
                if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
                    dbHelper = new DirectorDbHelper(getContext());
                }
            }
        }
        return dbHelper;
    }

    /**
     * The URI's bduss must be non-empty. For user-scoped codes it must also equal the current
     * account's bduss. Example: an uploadtasks URI carrying a different account's bduss is
     * refused, while a people URI with any non-empty bduss passes.
     */
    private boolean isAccessible(final String bduss, final int matchVal) {
        return !TextUtils.isEmpty(bduss)
                && (!isUserScoped(matchVal) || bduss
                .equals(AccountUtils.getInstance().getBduss()));
    }

    // 上传任务和缓存只对当前登录用户开放
    private boolean isUserScoped(final int matchVal) {
        // Code 15 is uploadtasks (with or without an id) and 16 is videos/cache.
        return matchVal == 15
                || matchVal == 16;
    }

    /**
     * Returns null when there is no helper, when access is refused, or when the query throws. The
     * returned cursor is owned and closed by the caller.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        Cursor c = null;
        final DirectorDbHelper dbHelper = openDatabase();
        final int matchVal = uriMatcher.match(uri);
        final String bduss = DirectorContract.getBduss(uri);
        if (dbHelper != null && isAccessible(bduss, matchVal)) {
            final SQLiteDatabase db = dbHelper.getReadableDatabase();
            // This call sits outside the try, so an unsupported code's IllegalArgumentException,
            // or a bad id segment, reaches the caller.
            final SelectionBuilder queryBuilder = buildSelectQuery(uri, matchVal, selection, sortOrder);
            try {
                // The caller's selection is applied to the builder that buildSelectQuery prepared.
                c = queryBuilder.where(selection, selectionArgs).query(db, projection, sortOrder);
                if (null != c) {
                    final ContentResolver resolver = getContext().getContentResolver();
                    // 提前执行一次查询，填充游标
                    c.getCount();
                    // Lets observers of this URI requery when insert, update, delete or applyBatch
                    // calls notifyChange on it.
                    c.setNotificationUri(resolver, uri);
                }
            } catch (IllegalStateException e) {
                if (c != null) {
                    c.close();
                }
                Logger.warn("DirectorProvider", "数据库关闭时query", e);
                c = null;
            } catch(Exception e) {
                if (c != null) {
                    c.close();
                }
                Logger.warn("DirectorProvider", "数据库关闭时query", e);
                c = null;
            }
        }

        return c;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Without a helper or access, the result is the URI with -1 appended. For codes 2–14 the
     * appended id is read from the values' key column (uk, video_id, id, theme_id or music_id),
     * not from the insert, so that column must be present. Example: video_id 42 on videos/info
     * yields .../videos/info/42 whatever insertRow returned. Codes 15 and 17–21 append the SQLite
     * rowid, which is -1 on failure; other codes throw.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        final DirectorDbHelper dbHelper = openDatabase();
        final int matchVal = uriMatcher.match(uri);
        final String bduss = DirectorContract.getBduss(uri);
        long rId = -1L;
        Uri result = ContentUris.withAppendedId(uri, rId);
        if (dbHelper != null && isAccessible(bduss, matchVal)) {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (matchVal) {
                case 2:
                    insertRow(uri, db, "people",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("uk");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 3:
                    insertRow(uri, db, "video_info",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 4:
                    insertRow(uri, db, "video_detail_info",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 5:
                    insertRow(uri, db, "hot_video_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 6:
                    insertRow(uri, db, "topic_video_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 7:
                    insertRow(uri, db, "people_video_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 9:
                    insertRow(uri, db, "hot_resource_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 10:
                    insertRow(uri, db, "video_image_infos",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 11:
                    insertRow(uri, db, "video_local_music_infos",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues
                            .getAsLong("video_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 12:
                    insertRow(uri, db, "theme_video_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues.getAsLong("theme_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 13:
                    insertRow(uri, db, "theme_music_list",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues.getAsLong("music_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 14:
                    insertRow(uri, db, "theme_recommend_musics",
                            contentValues);
                    rId = contentValues == null ? rId : contentValues.getAsLong("theme_id");
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 15:
                    // Stamps the current account's uk, so the row is visible to uploadtasks
                    // queries, which buildSelectQuery filters on that uk.
                    contentValues.put("uk", AccountUtils
                            .getInstance().getUk());
                    rId = insertRow(uri, db, "upload_tasks",
                            contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 17:
                    rId = insertRow(uri, db, "tags", contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;

                case 18:
                    rId = insertRow(uri, db, "video_thumbnails", contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 19:
                    rId = insertRow(uri, db, "download_tasks", contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 20:
                    rId = insertRow(uri, db, "satisfaction_survey_records", contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                case 21:
                    rId = insertRow(uri, db, "video_accuse_status", contentValues);
                    result = ContentUris.withAppendedId(uri, rId);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        return result;
    }

    /**
     * Returns -1 without a helper or access, otherwise the number of rows removed. The
     * videos/cache code returns 0. Notification happens only when rows were removed, the URI asks
     * for it, and no transaction is open. Inside applyBatch the URI is notified after the
     * transaction instead.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int matchCount = 0;
        final DirectorDbHelper dbHelper = openDatabase();
        final String bduss = DirectorContract.getBduss(uri);
        // 过滤配置
        final int matchVal = uriMatcher.match(uri);
        if (dbHelper != null && isAccessible(bduss, matchVal)) {
            // 得到数据库
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (matchVal) {
                case 16:
                    // Both cleanups keep rows whose uk equals the current account's, so they need
                    // a logged-in account to know that uk.
                    if (AccountUtils.getInstance().isLoggedIn()) {
                        deleteInvalidPeoples(db);
                        deleteInvalidVideos(db);
                    }
                    break;
                default:
                    matchCount = buildModifyQuery(uri, matchVal, null).where(selection, selectionArgs)
                            .delete(db);

                    if (matchCount > 0) {
                        if (DirectorContract.isNotify(uri) && !db.inTransaction()) {
                            getContext().getContentResolver().notifyChange(uri, null);
                        }
                    }
                    break;
            }
        } else {
            matchCount = -1;
        }
        return matchCount;
    }

    /**
     * Deletes videos of other users that are in neither the hot nor the topic list.
     */
    private void deleteInvalidVideos(SQLiteDatabase db) {
        String videosId = "video_id NOT IN (SELECT video_id FROM %s)";
        String[] collectedVideos = {"hot_video_list",
                "topic_video_list"};
        long uk = AccountUtils.getInstance().getUk();
        String videoCondition = "uk" + "<>" + uk;
        for (String collection : collectedVideos) {
            videoCondition += " AND ";
            videoCondition += String.format(videosId, collection);
        }
        int videosResult = db.delete("video_info", videoCondition, null);
        Logger.debug("DirectorProvider", "deleteInvalidVideos " + videosResult);
    }

    /**
     * Deletes people other than the current user that are in neither the hot nor the topic list.
     */
    private void deleteInvalidPeoples(SQLiteDatabase db) {
        String peopleId = "uk" + " NOT IN (SELECT uk FROM %s)";
        String[] collectedPeoples = {"hot_video_list",
                "topic_video_list"};
        long uk = AccountUtils.getInstance().getUk();
        String peopleCondition = "uk" + "<>" + uk;
        for (String collection : collectedPeoples) {
            peopleCondition += " AND ";
            peopleCondition += String.format(peopleId, collection);
        }
        int peopleResult = db.delete("people", peopleCondition, null);
        Logger.debug("DirectorProvider", "deleteInvalidPeoples " + peopleResult);
    }

    /**
     * The "databases" code never touches data: it closes the helper and returns 1. Other codes
     * return the number of rows changed, or -1 without a helper or access. Unlike delete and
     * insertRow, a successful update notifies at once, even inside a batch transaction and
     * whatever DirectorContract.isNotify says.
     */
    @Override
    public int update(final Uri uri, final android.content.ContentValues values, final String where,
            final String[] selectionArgs) {
        int matchCount = 1;
        final int matchVal = uriMatcher.match(uri);
        final ContentResolver resolver = getContext().getContentResolver();
        // 关闭数据库
        if (1 == matchVal) {
            closeDatabase();
        } else {
            final DirectorDbHelper dbHelper = openDatabase();
            if (dbHelper != null && isAccessible(DirectorContract.getBduss(uri), matchVal)) {
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                matchCount = buildModifyQuery(uri, matchVal, values).where(where, selectionArgs).update(db, values);

                if (matchCount > 0) {
                    resolver.notifyChange(uri, null, false);
                }
            } else {
                matchCount = -1;
            }
        }

        return matchCount;
    }

    /**
     * 构造请求对象
     */
    private SelectionBuilder buildSelectQuery(final Uri uri, final int matchVal, final String selection,
            final String sortOrder) {
        final SelectionBuilder builder = new SelectionBuilder();
        final SelectionBuilder queryBuilder;

        switch (matchVal) {
            case 3:
                queryBuilder = builder.table("video_info");
                break;

            case 4:
                queryBuilder = builder.table("video_detail_info");
                break;

            case 5:
                queryBuilder = builder.table("v_hot_video_list");
                break;

            case 6:
                queryBuilder = builder.table("v_topic_video_list");
                break;

            case 7:
                queryBuilder = builder.table("v_pepole_video_list");
                break;

            case 8:
                queryBuilder = builder.table("v_detail_video_list");
                break;

            case 9:
                queryBuilder = builder.table("hot_resource_list");
                break;

            case 10:
                queryBuilder = builder.table("video_image_infos");
                break;
            case 11:
                queryBuilder = builder.table("video_local_music_infos");
                break;

            case 12:
                final List<String> segments = uri.getPathSegments();
                // 查询特定视频信息
                if (segments.size() >= 3) {
                    // For theme/videos/123 the segments are ["theme","videos","123"], so index 2
                    // is the id. "*" admits any text, and non-numeric text makes Long.valueOf
                    // throw NumberFormatException.
                    final long videoId = Long.valueOf(segments.get(2));
                    queryBuilder = builder.table(buildThemeVideoSubquery(videoId));
                } else {
                    queryBuilder = builder.table("theme_video_list");
                }
                break;

            case 13:
                final List<String> musicSegments = uri.getPathSegments();
                if (musicSegments.size() >= 3) {
                    // The "#" pattern guarantees digits here, although a value beyond the long
                    // range still makes Long.valueOf throw.
                    final long themeId = Long.valueOf(musicSegments.get(2));
                    queryBuilder = builder.table(buildThemeMusicSubquery(themeId));
                } else {
                    queryBuilder = builder.table("theme_music_list");
                }
                break;

            case 14:
                queryBuilder = builder.table("theme_recommend_musics");
                break;

            case 15:
                // Reads are always limited to the current account's rows. The uk is inlined, so
                // the argument array is empty.
                queryBuilder = builder.table("upload_tasks").where(
                        "uk" + "=" + AccountUtils
                                .getInstance().getUk(), new String[0]);
                break;
            case 17:
                queryBuilder = builder.table("tags");
                break;
            case 19:
                queryBuilder = builder.table("download_tasks");
                break;

            case 20:
                queryBuilder = builder.table("satisfaction_survey_records");
                break;

            case 21:
                queryBuilder = builder.table("video_accuse_status");
                break;

            default:
                throw new IllegalArgumentException();
        }

        return queryBuilder;
    }

    /**
     * 主题歌曲信息表的查询子语句
     */
    private String buildThemeMusicSubquery(long themeId) {
        String subquery = String.format(Locale.US, "(SELECT %1$s FROM %2$s WHERE %3$s=%4$d)",
                "music_id", "theme_recommend_musics",
                "theme_id", themeId);
        String recommendFields = String.format(Locale.US, "CASE WHEN %1$s IN %2$s THEN 1 ELSE 0 END AS %3$s",
                "music_id", subquery, "is_recomend");
        String fields = String.format(Locale.US, "%1$s,%2$s,%3$s,%4$s,%5$s,%6$s, %7$s",
                "_id", "music_id",
                "music_name", "thumbnail",
                "music_type", "music_url", recommendFields);
        return String.format(Locale.US, "(SELECT %1$s FROM %2$s)", fields, "theme_music_list");
    }

    /**
     * 主题视频的查询子语句
     */
    private String buildThemeVideoSubquery(long videoId) {
        String fields = "theme_video_list" + "." + "_id" + "," +
                "theme_id" + "," + "theme_name" + "," +
                "thumbnail_url" + "," + "video_url" + "," +
                new SqlUtils().buildCoalesceSql(SqlUtils.modePositive, "selected_music_id", "video_music_id",
                        "default_music_id")
                + " AS " + "priority_default_music_id" + "," +
                "music_name AS " + "priority_default_music_name" + "," +
                "local_music_path," + "local_music_title" + "," +
                "selected_local_music_path," + "selected_local_music_title";
        // For videoId 9 this yields "(SELECT
        // video_theme_id,video_music_id,local_music_path,local_music_title FROM
        // v_detail_video_list WHERE video_id=9)".
        String subquery = String.format(Locale.US, "(SELECT %1$s,%2$s,%3$s,%4$s FROM %5$s WHERE %6$s=%7$d)",
                "video_theme_id", "video_music_id",
                "local_music_path", "local_music_title",
                "v_detail_video_list", "video_id", videoId);
        return String.format(Locale.US, "(SELECT %1$s FROM %2$s LEFT JOIN %3$s ON %4$s=%5$s LEFT JOIN %6$s ON %7$s=%8$s)",
                fields, "theme_video_list",
                subquery, "theme_id", "video_theme_id",
                "theme_music_list", "priority_default_music_id",
                "theme_music_list.music_id");
    }

    /**
     * 获取视频修改和删除生成的条件
     */
    private SelectionBuilder buildModifyQuery(final Uri uri, final int matchVal, final ContentValues values) {
        final SelectionBuilder builder = new SelectionBuilder();
        final SelectionBuilder queryBuilder;
        int BUFFER_SIZE = 2;

        switch (matchVal) {
            case 3:
                queryBuilder = builder.table("video_info");
                break;

            case 4:
                queryBuilder = builder.table("video_detail_info");
                break;

            case 5:
                queryBuilder = builder.table("hot_video_list");
                break;

            case 6:
                queryBuilder = builder.table("topic_video_list");
                break;

            case 7:
                queryBuilder = builder.table("people_video_list");
                break;

            case 9:
                queryBuilder = builder.table("hot_resource_list");
                break;

            case 10:
                queryBuilder = builder.table("video_image_infos");
                break;
            case 11:
                queryBuilder = builder.table("video_local_music_infos");
                break;
            case 12:
                queryBuilder = builder.table("theme_video_list");
                break;
            case 13:
                queryBuilder = builder.table("theme_music_list");
                break;

            case 14:
                queryBuilder = builder.table("theme_recommend_musics");
                break;

            case 15:
                final List<String> segments = uri.getPathSegments();
                String condition;
                // uploadtasks/12 has segments ["uploadtasks","12"], size 2, giving "_id=12". A
                // bare uploadtasks has one segment and falls back to "uk=" with the current
                // account's uk, so it affects all of that account's tasks.
                if (segments.size() >= BUFFER_SIZE) {
                    final long taskId = Long.valueOf(segments.get(1));
                    condition = "_id" + "=" + taskId;
                } else {
                    condition = "uk" + "=" + AccountUtils
                            .getInstance().getUk();
                }

                queryBuilder = builder.table("upload_tasks").where(condition, new String[0]);
                break;
            case 19:
                queryBuilder = builder.table("download_tasks");
                break;
            case 17:
                queryBuilder = builder.table("tags");
                break;

            case 18:
                queryBuilder = builder.table("video_thumbnails");
                break;

            case 20:
                queryBuilder = builder.table("satisfaction_survey_records");
                break;

            case 21:
                queryBuilder = builder.table("video_accuse_status");
                break;
            default:
                throw new IllegalArgumentException();
        }

        return queryBuilder;
    }

    /**
     * Synchronized, so batches sent to this instance run one at a time. Without a helper it
     * returns an empty array. Otherwise it returns one result per operation, filled in order. Each
     * operation is dispatched back into this provider's insert, update or delete.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // 用户已经登出时返回一个空列表
        ContentProviderResult[] resultError = new ContentProviderResult[] {};
        final DirectorDbHelper dbHelper = openDatabase();
        // 开始处理数据库内容
        if (null != dbHelper) {
            final int operationCount = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[operationCount];
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 事务已在循环中提前结束时为 false
            boolean endTransactionOnExit = true;
            final ArrayList<Uri> notifyUris = new ArrayList<Uri>();

            try {
                boolean yield = false;

                for (int i = 0; i < operationCount; i++) {
                    // 组装数据
                    final ContentProviderOperation operation = operations.get(i);
                    final Uri uri = operation.getUri();
                    final String bduss = DirectorContract.getBduss(uri);
                    final int matchVal = uriMatcher.match(uri);

                    // 判断用户是否已经登出
                    if (!isAccessible(bduss, matchVal)) {
                        // Set to false so the finally block does not try to end the transaction a
                        // second time.
                        endTransactionOnExit = false;
                        try {
                            db.endTransaction();
                        } catch (IllegalStateException e) {
                            Logger.error("DirectorProvider", "", e);
                        }
                        closeDatabase();
                        throw new OperationApplicationException("user is logout");
                    }

                    // Duplicate URIs are dropped so that each is notified once, after the
                    // transaction. insertRow and delete skip notifying while a transaction is
                    // open.
                    if (DirectorContract.isNotify(uri) && !notifyUris.contains(uri)) {
                        notifyUris.add(uri);
                    }

                    // 数据库操作在事务结束后执行
                    if (matchVal == 1) {
                        // The transaction ends without setTransactionSuccessful, so earlier
                        // operations since the last yield are not committed. This code-1 operation
                        // then runs outside it (update closes the helper), and the method returns
                        // at once. Later result slots stay null and no notifications are sent.
                        endTransactionOnExit = false;
                        try {
                            db.endTransaction();
                        } catch (IllegalStateException e) {
                            Logger.error("DirectorProvider", "", e);
                        }
                        // The results array is passed so the operation can resolve back-references
                        // to earlier results.
                        results[i] = operation.apply(this, results, i);
                        return results;
                    }

                    results[i] = operation.apply(this, results, i);
                    // 决定是否短暂交出写入权
                    final int BEGIN_YIELD_INDEX = 10;
                    final long MAX_YIELD_PERIOD_MS = 100;
                    final long MIN_YIELD_PERIOD_MS = 10;
                    // From index 10 onward, until one such long wait has actually yielded, the
                    // wait is up to 100 ms; otherwise it is 10 ms. Example: i=3 uses 10, i=10 uses
                    // 100, and once yield turns true every later operation uses 10.
                    // yieldIfContendedSafely commits the work so far when another thread is
                    // waiting, so a later failure rolls back only what came after that point.
                    final boolean hasLongOp = !yield && i >= BEGIN_YIELD_INDEX;
                    final long period = hasLongOp ? MAX_YIELD_PERIOD_MS : MIN_YIELD_PERIOD_MS;
                    final boolean yieldWritableLock = operation.isYieldAllowed()
                            && db.yieldIfContendedSafely(period);
                    yield = yield || (yieldWritableLock && hasLongOp);
                }

                // Reached only when every operation applied. An exception from apply skips this,
                // so the finally block's endTransaction rolls back.
                db.setTransactionSuccessful();
            } finally {
                try {
                    // inTransaction guards against ending a transaction that is no longer open.
                    if (endTransactionOnExit && db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (IllegalStateException e) {
                    Logger.error("DirectorProvider", "", e);
                }
            }
            // Notifying after the transaction has ended lets observers' requeries see the
            // committed rows.
            final ContentResolver resolver = getContext().getContentResolver();
            for (Uri urim : notifyUris) {
                resolver.notifyChange(urim, null, false);
            }
            return results;
        } else {
            // 用户已经登出
            closeDatabase();
            resultError = new ContentProviderResult[] {};
        }

        return resultError;
    }

    // 插入一行并返回其rowid
    private long insertRow(final Uri uri, final SQLiteDatabase db, final String tablePath,
            final ContentValues contentValues) {
        long rowid = -1;
        // attempt the insert
        try {
            rowid = db.insert(tablePath, null, contentValues);
            Logger.debug("DirectorProvider", "insert " + tablePath
                    + ":" + rowid);
        } catch (SQLiteDiskIOException e) {
            Logger.error("DirectorProvider", "insert table error " + tablePath, e);
        }
        if (DirectorContract.isNotify(uri) && !db.inTransaction()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowid;
    }
}
