/*
 * Turns parsed video and hot-resource lists into batches of content provider operations, scoped by
 * the bduss given to the constructor. Each save method builds an ordered list of
 * ContentProviderOperation objects: an optional delete of the rows it is about to replace comes
 * first, then for each item a list-row insert plus user and video inserts, and in some methods
 * theme and image inserts. The list is run through applyOperations as one applyBatch call on
 * DirectorContract.AUTHORITY, and every save method except saveHotResources then notifies
 * observers of the list URI it changed. queryVideoIds and queryReCreateVideoIds read stored rows
 * before the batch is built, so saveVideoList can report new content and the people and detail
 * paths can leave certain stored videos alone.
 */
package com.baidu.netdisk.play.director.network.parser;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.baidu.netdisk.play.director.network.model.HotResource;
import com.baidu.netdisk.play.director.network.model.VideoInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorContract;
import com.baidu.netdisk.play.director.storage.db.HotResourceUri;
import com.baidu.netdisk.play.director.storage.db.PeopleUri;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DirectorDbWriter {
    /**
     * Every Uri builder call in this class takes this value, except the one in findFinishInfo.
     */
    private final String bduss;

    /**
     * Package-private, so writers are created by classes in this package, such as the parsers
     * below.
     */
    DirectorDbWriter(String bduss) {
        this.bduss = bduss;
    }

    /**
     * Refreshes the hot video list and returns whether the incoming list differs from the cached
     * one. With hotFlag false nothing is deleted, nothing is compared and the result is always
     * false, so the call only adds rows.
     */
    public boolean saveVideoList(ArrayList<VideoInfo> videoList, boolean hotFlag) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<Long> cachedVideoIdList = null;
        int cachedVideoCount = 0;

        if (hotFlag) {
            // The cached ids must be read here because the delete below is only queued; it runs
            // later in applyOperations, so this query still sees the old rows.
            cachedVideoIdList = queryVideoIds();
            cachedVideoCount = cachedVideoIdList.size();
            // A delete with no selection clears the whole hot list for this bduss before the
            // inserts that follow in the same batch.
            operations.add(ContentProviderOperation.newDelete(VideoUri.getHotVideoListUri(bduss)).build());

        }

        boolean hasNewVideo = false;
        int index = 0;
        for (VideoInfo videoInfo : videoList) {

            // A video counts as new when it lies beyond the cached list or differs from the cached id at its position
            if (hotFlag) {
                // Example: cached ids [10, 11] and incoming [10, 12, 13] give a match at index 0,
                // a mismatch at index 1 that sets hasNewVideo, and index 2 past the cache. Once
                // hasNewVideo is true it is never reset, because the else branch only runs while
                // it is false. Incoming [10] against the same cache returns false, and so does an
                // empty incoming list.
                if (index >= cachedVideoCount) {
                    hasNewVideo = true;
                } else if (!hasNewVideo && index < cachedVideoCount) {
                    hasNewVideo = !(cachedVideoIdList.get(index) == videoInfo.videoId);
                }
            }

            index++;
            // Kept in a local because the field is cleared below, before the video row is built.
            String theDesc = videoInfo.desc;
            operations.add(ContentProviderOperation.newInsert(VideoUri.getHotVideoListUri(bduss))
                    .withValue("uk", videoInfo.uk)
                    .withValue("hotlist_video_desc", theDesc)
                    .withValue("video_id", videoInfo.videoId).build());
            // The description goes only into the hot list row. Blanking it on the caller's
            // VideoInfo makes buildVideoOperation store an empty video_desc, and the object keeps
            // the empty value after this method returns.
            videoInfo.desc = "";
            operations.add(buildUserOperation(videoInfo));
            operations.add(buildVideoOperation(videoInfo));

        }

        // applyOperations only logs batch failures, so the notification and the computed return
        // value still happen even if nothing was written.
        applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver()
                .notifyChange(VideoUri.getHotVideoListUri(bduss), null, false);

        return hasNewVideo;
    }

    /**
     * Reads at most 30 video_id values in ascending _id order; the LIMIT rides on the sort-order
     * string. With 40 stored rows only the first 30 are compared, so a 31st incoming video always
     * counts as new. Returns an empty list, not null, when the cursor is null or empty.
     */
    private ArrayList<Long> queryVideoIds() {
        ArrayList<Long> cachedVideoIdList = new ArrayList<>();
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(VideoUri.getHotVideoListUri(bduss), new String[]{"video_id"},
                        null, null, "_id ASC LIMIT 30");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    cachedVideoIdList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return cachedVideoIdList;
    }

    /**
     * Stores a topic list keyed by title. With hotFlag set, only rows carrying this title are
     * deleted first, so rows for other titles survive. Unlike saveVideoList, the description stays
     * on the video row and no theme or image rows are written.
     */
    public void saveVideoListWithTitle(ArrayList<VideoInfo> videoList, String title, boolean hotFlag) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        if (hotFlag) {
            operations.add(ContentProviderOperation.newDelete(VideoUri.getTopicVideoListUri(bduss))
                    .withSelection("title= ? ",
                            new String[]{title}).build());
        }

        for (VideoInfo videoInfo : videoList) {
            operations.add(ContentProviderOperation.newInsert(VideoUri.getTopicVideoListUri(bduss))
                    .withValue("uk", videoInfo.uk)
                    .withValue("video_id", videoInfo.videoId)
                    .withValue("title", title)
                    .build());

            operations.add(buildUserOperation(videoInfo));
            operations.add(buildVideoOperation(videoInfo));
        }

        applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver()
                .notifyChange(VideoUri.getTopicVideoListUri(bduss), null, false);
    }

    /**
     * Stores the video list for one uk and queryType. deleteSelf decides whether some stored ids
     * are protected, and hotFlag decides whether existing rows for this uk and queryType are
     * deleted first.
     */
    public void savePeopleVideoList(ArrayList<VideoInfo> videoList, long uk, int queryType,
                                    boolean hotFlag, boolean deleteSelf) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Videos with status 2000 or 3000 are kept out of this refresh
        ArrayList<Long> unFinishVideos = null;
        // unFinishVideos stays null unless deleteSelf is set, and a null list means no video is
        // skipped below.
        if (deleteSelf) {
            unFinishVideos = queryReCreateVideoIds();
        }

        String reCreateVideos = "";

        // Builds an SQL IN list from the protected ids: [5, 8] gives "(5,8)" and [5] gives "(5)".
        // A null or empty list leaves the string empty, which drops the extra clause from the
        // delete.
        if (hotFlag) {
            if (unFinishVideos != null) {
                for (int i = 0; i < unFinishVideos.size(); i++) {
                    if (i == 0) {
                        reCreateVideos += "(";
                    }
                    reCreateVideos += unFinishVideos.get(i);
                    if (i == unFinishVideos.size() - 1) {
                        reCreateVideos += ")";
                    } else {
                        reCreateVideos += ",";
                    }
                }
            }

            Logger.d("ParserHelper", " DDBG insertPeopleList reCreateVideos:" + reCreateVideos);
        }


        // For queryType 2 the delete spares rows whose video_id is 0 or less, as well as the
        // protected ids. Those ids are written into the selection text rather than passed as
        // arguments. For any other queryType, every row for this uk and queryType is deleted.
        if (hotFlag) {
            operations.add(
                    queryType == 2 ? ContentProviderOperation
                            .newDelete(VideoUri.getPeopleVideoListUri(bduss))
                            .withSelection(
                                    "uk = ? and query_type = ? and video_id > 0 "
                                            + (TextUtils.isEmpty(reCreateVideos) ? "" : (" and video_id not in " + reCreateVideos)),
                                    new String[]{String.valueOf(uk), String.valueOf(queryType)}).build() : ContentProviderOperation
                            .newDelete(VideoUri.getPeopleVideoListUri(bduss))
                            .withSelection("uk= ? and query_type = ? ", new String[]{
                                    String.valueOf(uk), String.valueOf(queryType)
                            }).build()
            );
        }

        for (VideoInfo videoInfo : videoList) {
            // No list, user, video, theme or image insert is queued for a protected video.
            if (unFinishVideos != null && unFinishVideos.contains(videoInfo.videoId)) {
                continue;
            }

            // A queryType below 1 is stored as 1; for example, 0 is written as query_type 1 on
            // every inserted row.
            if (queryType < 1) {
                queryType = 1;
            }
            operations.add(ContentProviderOperation.newInsert(VideoUri.getPeopleVideoListUri(bduss))
                    .withValue("uk", videoInfo.uk)
                    .withValue("video_id", videoInfo.videoId)
                    .withValue("query_type", queryType)
                    .build());

            operations.add(buildUserOperation(videoInfo));
            operations.add(buildVideoOperation(videoInfo));
            operations.add(buildThemeOperation(videoInfo));
            // Queues one image row per fs id; a null imageFsIds queues none.
            if (videoInfo.imageFsIds != null) {
                for (long fId : videoInfo.imageFsIds) {
                    operations.add(buildImageOperation(videoInfo.videoId, fId));
                }
            }
        }

        applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver()
                .notifyChange(VideoUri.getPeopleVideoListUri(bduss), null, false);
    }

    /**
     * Rewrites the per-video rows without touching any list table, then notifies both the detail
     * URI and the people list URI so that either view can reload. deleteSelf only controls
     * skipping; this method queues no delete.
     */
    public void saveVideoDetails(ArrayList<VideoInfo> videoInfos, boolean deleteSelf) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<Long> unFinishVideos = null;
        if (deleteSelf) {
            unFinishVideos = queryReCreateVideoIds();
        }
        for (VideoInfo videoInfo : videoInfos) {
            if (unFinishVideos != null && unFinishVideos.contains(videoInfo.videoId)) {
                continue;
            }

            operations.add(buildUserOperation(videoInfo));
            operations.add(buildVideoOperation(videoInfo));
            operations.add(buildThemeOperation(videoInfo));
            if (videoInfo.imageFsIds != null) {
                for (long fId : videoInfo.imageFsIds) {
                    operations.add(buildImageOperation(videoInfo.videoId, fId));
                }
            }
        }

        applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver()
                .notifyChange(VideoUri.getDetailVideoUri(bduss), null, false);
        BaseApplication.getInstance().getContentResolver()
                .notifyChange(VideoUri.getPeopleVideoListUri(bduss), null, false);
    }

    /**
     * Queues one people insert per video, even when several videos share the same uk.
     */
    private ContentProviderOperation buildUserOperation(VideoInfo videoInfo) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(PeopleUri.getPeopleUri(bduss))
                .withValue("uk", videoInfo.uk)
                .withValue("nick_name", videoInfo.nickName)
                .withValue("avatar_url", videoInfo.avatarUrl)
                .withValue("user_type", videoInfo.mUserType)
                .build();

        return operation;
    }

    /**
     * thumbnail is stored as null when status is 1. coverInfo must be non-null, or reading its
     * height throws before any batch runs. Tags are serialized to a JSON string with Gson, and
     * null tags become the text "null".
     */
    private ContentProviderOperation buildVideoOperation(VideoInfo videoInfo) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(VideoUri.getVideoInfoUri(bduss))
                .withValue("uk", videoInfo.uk)
                .withValue("video_id", videoInfo.videoId)
                .withValue("fs_id", videoInfo.fsId)
                .withValue("video_desc", videoInfo.desc)
                .withValue("short_url", videoInfo.shortUrl)
                .withValue("md5", videoInfo.md5)
                .withValue("like_before", videoInfo.likeBefore)
                .withValue("like_count", videoInfo.likeCount)
                .withValue("play_count", videoInfo.playCount)
                .withValue("ctime", videoInfo.ctime)
                .withValue("mtime", videoInfo.mtime)
                .withValue("thumbnail",
                        videoInfo.status == 1 ?
                                null : videoInfo.thumbnail)
                .withValue("cover_dlink", videoInfo.coverLink)
                .withValue("cover_height", videoInfo.coverInfo.height)
                .withValue("cover_width", videoInfo.coverInfo.width)
                .withValue("cover_md5", videoInfo.coverMd5)
                .withValue("tags", new Gson().toJson(videoInfo.tags))
                .build();

        return operation;
    }

    /**
     * When musicFsIds has any entries, video_music_id gets the fixed value 2147483646L in place of
     * musicId.
     */
    private ContentProviderOperation buildThemeOperation(VideoInfo videoInfo) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(VideoUri.getVideoDetailInfoUri(bduss))
                .withValue("uk", videoInfo.uk)
                .withValue("video_id", videoInfo.videoId)
                .withValue("video_theme_id", videoInfo.themeId)
                .withValue("video_music_id",
                        (videoInfo.musicFsIds != null && videoInfo.musicFsIds.size() > 0) ?
                                2147483646L : videoInfo.musicId)
                .withValue("mis_status", videoInfo.misStatus)
                .withValue("status", videoInfo.status)
                .build();

        return operation;
    }

    /**
     * Every image row written here has sync_from_network set to 1.
     */
    private ContentProviderOperation buildImageOperation(long videoId, long fId) {
        ContentProviderOperation operation = ContentProviderOperation.newInsert(
                VideoUri.getVideoImageInfosUri(bduss))
                .withValue("video_id", videoId)
                .withValue("image_fid", fId)
                .withValue("sync_from_network", 1)
                .build();
        return operation;
    }

    /**
     * Replaces the whole hot resource table for this bduss with hotList, so an empty list just
     * clears it. Unlike the video methods, it sends no change notification.
     */
    public void saveHotResources(ArrayList<HotResource> hotList) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newDelete(HotResourceUri.getHotResourceUri(bduss)).build());

        for (HotResource hotResource : hotList) {
            operations.add(ContentProviderOperation.newInsert(HotResourceUri.getHotResourceUri(bduss))
                    .withValue("id", hotResource.id)
                    .withValue("title", hotResource.title)
                    .withValue("desc", hotResource.desc)
                    .withValue("url", hotResource.url)
                    .withValue("logo_url", hotResource.logoUrl)
                    .withValue("original_url", hotResource.originalUrl)
                    .withValue("type", hotResource.type)
                    .build()
            );
        }

        applyOperations(BaseApplication.getInstance(), operations);
    }

    /**
     * Looks up by the currently signed-in account rather than this writer's bduss. Returns the first
     * matching row, or null.
     */
    public VideoCreateFinishInfo findFinishInfo(long videoId) {
        VideoCreateFinishInfo info = null;
        Uri uri = VideoUri.getPeopleVideoListUri(AccountUtils.getInstance().getBduss());
        String[] projections = {"uk", "video_id", "status"};
        String[] selectArgs = {String.valueOf(videoId)};
        ContentResolver contentResolver = NetDiskPlayApplication.getInstance().getContentResolver();
        // The selection matches on video_id alone, so a row for any uk or query_type can be
        // returned; only the cursor's first row is read.
        Cursor cursor = contentResolver.query(uri, projections, "video_id=?", selectArgs, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    info = new VideoCreateFinishInfo();
                    info.uk = cursor.getLong(cursor.getColumnIndex("uk"));
                    info.videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
                    info.status = cursor.getInt(cursor.getColumnIndex("status"));
                }
            } finally {
                // Closing in finally releases the cursor even when a column read throws.
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Finds stored people-list ids with video_id above 0 and status 2000 or 3000; the numbers are
     * bound as string arguments. Returns an empty list when nothing matches or the cursor is null.
     */
    private ArrayList<Long> queryReCreateVideoIds() {
        ArrayList<Long> unFinishVideoIdList = new ArrayList<>();
        Cursor cursor = BaseApplication.getInstance()
                .getContentResolver().query(VideoUri.getPeopleVideoListUri(bduss),
                        new String[]{"video_id"},
                        "video_id > ? AND ( status = ? OR status = ? ) ",
                        new String[]{String.valueOf(0), String.valueOf(2000), String.valueOf(3000)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    unFinishVideoIdList.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return unFinishVideoIdList;
    }


    /**
     * RemoteException and OperationApplicationException are logged and swallowed, so callers get
     * no signal that the batch failed. Other runtime exceptions still propagate to the caller.
     */
    public void applyOperations(Context context, ArrayList<ContentProviderOperation> operations) {
        {
            try {
                context.getContentResolver().applyBatch(
                        DirectorContract.AUTHORITY, operations);
            } catch (RemoteException e) {
                Logger.e("ParserHelper", "", e);
            } catch (OperationApplicationException e) {
                Logger.e("ParserHelper", "", e);
            }
        }
    }
}
