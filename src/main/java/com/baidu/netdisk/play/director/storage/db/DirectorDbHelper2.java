/*
 * Reads and writes one account's director data through a content resolver: video rows, images,
 * likes, surveys, reports, themes, music, tags and upload tasks. Each method builds per-user Uris,
 * either from the userName field or from the account's current bduss, and then queries the
 * provider. Multi-table writes are collected as ContentProviderOperation lists and sent as one
 * applyBatch under DirectorContract.AUTHORITY by applyOperations. The build* methods only return
 * operations, so the caller decides which batch they join and when it runs. Methods such as
 * updateStateWithOffset and updateStatus write through the resolver at once.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageUri;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.model.MusicSelectionInfo;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.model.VideoImage;
import com.baidu.netdisk.play.director.network.model.DirectorMusic;
import com.baidu.netdisk.play.director.network.model.DirectorTheme;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to the user value passed to its constructor. It holds no cursors or
 * batches between calls, so every method opens and closes its own resources.
 */
public class DirectorDbHelper2 {
    /**
     * Tag passed to Logger when applyOperations swallows a batch failure.
     */
    private static String logTag = "DirectorProviderHelper";

    /**
     * Key for every VideoUri, UploadTasksUri and TagsUri built from the field. Some methods ignore
     * it and call AccountUtils.getInstance().getBduss() at call time instead.
     */
    private final String userName;

    /**
     * 构造函数
     */
    public DirectorDbHelper2(String bduss) {
        // The value is stored unchanged; no check is made here for null or empty.
        this.userName = bduss;
    }

    /**
     * 获取缓存中视频的图片(通过videoid)
     */
    public ImageSelectionState getVideoImages(long videoId) {
        // Delegates with selectedOnly false, so rows that carry a local path go into imagePaths
        // and the remaining rows go into fsids.
        return getVideoImagesFiltered(videoId, false);
    }

    /**
     * Returns null when the provider gives no cursor. It returns an empty ImageSelectionState when
     * the video has no image rows. Otherwise editImages lists one ImageItem per row in _id order.
     */
    public ImageSelectionState getVideoImagesFiltered(long videoId, boolean selectedOnly) {
        Cursor cursor = null;
        ImageSelectionState imageSelectionState = null;
        try {
            // videoId is a long, so concatenating it gives a selection of digits only. Column
            // indexes 0, 1 and 2 below follow this projection order.
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(VideoUri.getVideoImageInfosUri(userName),
                          new String[]{ "image_fid",
                          "local_path",
                          "sync_from_network"
                        }, "video_id=" + videoId, null,
                          "_id ASC");
            if (cursor == null) {
                return null;
            }

            // 获取视频图片信息
            imageSelectionState = new ImageSelectionState();
            if (cursor.moveToFirst()) {
                do {
                    // This is assigned on every row, so the final flag comes from the last row
                    // read. For example, flags 0 then 1 give modified true, and 1 then 0 give
                    // false.
                    imageSelectionState.modified = cursor.getInt(2) == 1;
                    String imagePath = cursor.getString(1);
                    // When selectedOnly is true this test fails for every row, so each row is
                    // recorded by its image_fid, even one that has a local path.
                    if (!TextUtils.isEmpty(imagePath) && !selectedOnly) {
                        imageSelectionState.imagePaths.add(imagePath);
                        imageSelectionState.editImages.add(new ImageItem(imagePath));
                    } else {
                        // Reached for rows with an empty or null local_path, or for any row when
                        // selectedOnly is set.
                        long fsId = cursor.getLong(0);
                        imageSelectionState.fsids.add(fsId);
                        imageSelectionState.editImages.add(new ImageItem(fsId));
                    }
                }  while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cursor is closed in the finally block before this result leaves, including on the
        // early null return.
        return imageSelectionState;
    }

    /**
     * Removes every row keyed by this video id from the detail, info, people-list and image tables
     * in a single batch. The batch result is not returned.
     */
    public void deleteVideo(long videoid) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        Uri uriVideo = VideoUri.getVideoInfoUri(userName);
        Uri uriPeople = VideoUri.getPeopleVideoListUri(userName);
        Uri uriImage = VideoUri.getVideoImageInfosUri(userName);
        String [] args = new String[] { String.valueOf(videoid) };
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        // All four deletes share the same bound argument array, so each selection matches the same
        // video id.
        batchOperations.add(ContentProviderOperation.newDelete(uri)
                .withSelection("video_id=?", args).build());
        batchOperations.add(ContentProviderOperation.newDelete(uriVideo)
                .withSelection("video_id=?", args).build());
        batchOperations.add(ContentProviderOperation.newDelete(uriPeople)
                .withSelection("video_id=?", args).build());
        batchOperations.add(ContentProviderOperation.newDelete(uriImage)
                .withSelection("video_id=?", args).build());
        // If the batch throws RemoteException or OperationApplicationException, applyOperations
        // logs it and this method returns normally.
        applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * 保存主题视频列表数据
     */
    public boolean saveThemes(ArrayList<DirectorTheme> themes, boolean bClearOld) {
        // A null or empty list returns false before anything is deleted, even when bClearOld is
        // true, so old rows are kept.
        if (CollectionUtils.isEmpty(themes)) {
            return false;
        }

        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        Uri uri_video = ThemeUri.getThemeVideosUri(AccountUtils.getInstance().getBduss());
        Uri uri_music = ThemeUri.getThemeRecommendMusicsUri(AccountUtils.getInstance().getBduss());
        // The deletes come first in the batch, so when clearing, the old theme and recommendation
        // rows are gone before the new rows are inserted in the same apply.
        if (bClearOld) {
            batchOperations.add(ContentProviderOperation.newDelete(uri_video).build());
            batchOperations.add(ContentProviderOperation.newDelete(uri_music).build());
        }

        // Each theme gives one video row plus one recommendation row per music id. For example,
        // two themes with three ids each give 2 + 6 = 8 inserts, plus 2 deletes when clearing.
        for (DirectorTheme theme : themes) {
            batchOperations.add(ContentProviderOperation.newInsert(uri_video)
                    .withValue("theme_id", theme.id)
                    .withValue("theme_name", theme.nameUrl)
                    .withValue("video_url", theme.videoUrl)
                    .withValue("thumbnail_url", theme.thumbnailUrl)
                    .withValue("default_music_id", theme.defaultMusicId)
                    .withValue("hot_type", theme.hotType)
                    .build());

            // Each recommendation row repeats theme_id, and that is the only link back to its
            // theme row.
            for (Integer musicId : theme.recommendMusicIds) {
                batchOperations.add(ContentProviderOperation.newInsert(uri_music)
                        .withValue("theme_id", theme.id)
                        .withValue("music_id", musicId)
                        .build());
            }
        }

        boolean batchResult = applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
        // Only observers of the theme-videos Uri are notified, and only when the batch returned
        // results. The recommend-musics Uri gets no change notification here.
        if (batchResult) {
            BaseApplication.getInstance().getContentResolver().notifyChange(uri_video, null);
        }
        return batchResult;
    }

    /**
     * 保存音乐列表数据
     */
    public boolean saveMusics(ArrayList<DirectorMusic> musics, boolean bClearOld) {
        // An empty or null list returns false without clearing, so the old music rows stay.
        if (CollectionUtils.isEmpty(musics)) {
            return false;
        }

        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        Uri uri = ThemeUri.getThemeMusicsUri(AccountUtils.getInstance().getBduss());
        // With bClearOld, the single delete has no selection, so it empties the music table before
        // the inserts that follow in the same batch.
        if (bClearOld) {
            batchOperations.add(ContentProviderOperation.newDelete(uri).build());
        }
        for (DirectorMusic music : musics) {
            batchOperations.add(ContentProviderOperation.newInsert(uri)
                    .withValue("music_id", music.id)
                    .withValue("music_name", music.name)
                    .withValue("music_url", music.url)
                    .withValue("music_type", music.type)
                    .withValue("thumbnail", music.iconUrl)
                    .build());
        }

        // Observers of the music Uri are told of the change only after a successful batch.
        boolean batchResult = applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
        if (batchResult) {
            BaseApplication.getInstance().getContentResolver().notifyChange(uri, null);
        }
        return batchResult;
    }

    /**
     * Sends the whole list in one applyBatch call on the director authority. It returns true only
     * when the provider gives back a non-empty result array.
     */
    public boolean applyOperations(Context ctx, ArrayList<ContentProviderOperation> batchOperation) {
        boolean applySuccess = false;

        // A null or empty list returns false without touching the resolver, so callers cannot tell
        // this apart from a failed batch.
        if (batchOperation == null || batchOperation.isEmpty()) {
            return applySuccess;
        }

        ContentProviderResult[] results = null;
        try {
            // Only RemoteException and OperationApplicationException are caught and logged below.
            // Any other exception from the provider reaches the caller.
            results = ctx.getContentResolver().applyBatch(DirectorContract.AUTHORITY, batchOperation);
        } catch (RemoteException e) {
            Logger.d(logTag, "flush", e);
        } catch (OperationApplicationException e) {
            Logger.d(logTag, "flush", e);
        }
        // results stays null after a caught exception, so that path ends in false.
        if (results != null && results.length != 0) {
            applySuccess = true;
        }

        return applySuccess;

    }

    /**
     * Reads like_before for the video. The answer is true only when the first matching row holds
     * 1.
     */
    public boolean isLikeBefore(long videoId) {
        Cursor cursor = null;
        int like_before = -1;
        try {
            // 查询本地视频被点赞状态
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(VideoUri.getVideoInfoUri(userName),
                              new String[] { "like_before" },
                              "video_id= ?",
                              new String[] { String.valueOf(videoId) }, null);
            // With no cursor or no matching row, like_before stays -1, so the method reports
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                like_before = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
               cursor.close();
            }
        }
        // Values other than 1, such as 0 or 2, also give false.
        return like_before == 1 ? true : false;
    }

    /**
     * Reads the stored like_count, adjusts it by one, and writes the new state and count in one
     * batch. It then tells the people, topic and detail list Uris that data changed.
     */
    public void setLikeState(long videoId, int likeState) {
        int likeCount = -1;
        Cursor cursor = null;
        try {
            // 查询本地点赞数
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(VideoUri.getVideoInfoUri(userName),
                          new String[] { "like_count" },
                          "video_id= ?",
                          new String[] { String.valueOf(videoId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Any likeState other than 1 counts as an unlike. For example, a stored count of 5
                // becomes 6 for state 1 and 4 for state 0.
                if (likeState == 1) {
                    likeCount = cursor.getInt(0) + 1;
                } else {
                    likeCount = cursor.getInt(0) - 1;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no info row exists, likeCount stays -1. Only the like_before update is queued, and
        // it matches no rows.
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        // 更新点赞状态
        batchOperations.add(ContentProviderOperation.newUpdate(VideoUri.getVideoInfoUri(userName))
                .withValue("like_before", likeState)
                .withSelection("video_id= ? ",
                               new String[]{ String.valueOf(videoId) })
                .build());
        // 更新点赞数
        if(likeCount >= 0){
            // Written only when the result is not negative. For example, unliking at a stored
            // count of 0 gives -1, so like_count keeps its value of 0.
            batchOperations.add(ContentProviderOperation.newUpdate(VideoUri.getVideoInfoUri(userName))
                    .withValue("like_count", likeCount)
                    .withSelection("video_id= ? ",
                                   new String[]{ String.valueOf(videoId) })
                    .build());
        }
        // The batch result is ignored; the notifications below are sent even if the batch failed.
        applyOperations(NetDiskPlayApplication.getInstance(),batchOperations);
        // Passing false as the third argument asks that these changes not be synced to the
        // network.
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        contentResolver.notifyChange(VideoUri.getPeopleVideoListUri(userName), null, false);
        contentResolver.notifyChange(VideoUri.getTopicVideoListUri(userName), null, false);
        contentResolver.notifyChange(VideoUri.getDetailVideoUri(userName), null, false);
    }


    /**
     * Reads the survey flag for the video. A missing row or no cursor leaves -1, so the method
     * reports false.
     */
    public boolean isSatisfactionSurveyed(long videoId) {
        int satisfaction_survey = -1;
        Cursor cursor = null;
        try {
            // 查询本地视频是否已经被评价过
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(
                             VideoUri.getSatisfactionSurveyUri(userName),
                             new String[] { "satisfaction_survey" },
                             "video_id= ?",
                             new String[] { String.valueOf(videoId) },
                             null);
            if (cursor != null && cursor.moveToFirst()) {
                satisfaction_survey = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
               cursor.close();
            }
        }
        return satisfaction_survey == 1 ? true:false;
    }


    /**
     * Inserts a row with satisfaction_survey 1 for the video, which isSatisfactionSurveyed then
     * reads back as true. Nothing checks for an existing row first.
     */
    public void markSatisfactionSurvey(long videoId) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        batchOperations.add(ContentProviderOperation.newInsert(VideoUri.getSatisfactionSurveyUri(userName))
                .withValue("satisfaction_survey", 1)
                .withValue("video_id", videoId)
                .build());
        applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }


    // 查询视频是否被举报
    public boolean hasAccuseState(long videoId) {
        Cursor cursor = null;
        boolean bHasAccuseState = false;
        try {
            // 查询举报状态
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(
                             VideoUri.getVideoAccuseStatusUri(userName),
                             new String[] { "accuse_state" },
                             "video_id= ?",
                             new String[] { String.valueOf(videoId) },
                             null);
            // Any matching row makes this true, whatever accuse_state holds.
            if (cursor != null && cursor.moveToFirst()) {
                bHasAccuseState = true;
            }
        } finally {
            if (cursor != null) {
               cursor.close();
            }
        }
        return bHasAccuseState;
    }

    // 设置视频的举报状态
    public void setAccuseState(long videoId, int accuseState) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        batchOperations.add(ContentProviderOperation.newInsert(VideoUri.getVideoAccuseStatusUri(userName))
                .withValue("accuse_state", accuseState)
                .withValue("video_id", videoId)
                .build());
        applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * 返回缓存中该用户状态为1的视频id
     */
    public long[] getCompletedVideoIds(long uk) {
        long[] videoIds = null;
        Cursor cursor = null;
        try {
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(VideoUri.getPeopleVideoListUri(userName),
                          new String[] { "video_id" },
                          "uk = ? and status = ? ",
                          new String[] { String.valueOf(uk), String.valueOf(1) },
                          null);
            if (cursor != null) {
                // The array is sized from getCount before iterating, so index stays within bounds
                // while rows are read.
                videoIds = new long[cursor.getCount()];
                int index = 0;
                // A new cursor sits before its first row, so moveToNext reads every row starting
                // at the first.
                while (cursor.moveToNext()) {
                    videoIds[index++] = cursor.getLong(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoIds;
    }

    /**
     * 统计当前用户自己的、状态不为1000和3000且video_id大于0的视频数
     */
    public int getPendingVideoCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // The projection asks the provider for an aggregate, so the cursor holds one row whose
            // first column is the count.
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(
                    VideoUri.getPeopleVideoListUri(userName),
                    new String[] { "COUNT (video_id)"},
                    "uk = ? AND query_type = ? AND status <> ?  AND status <>  ? AND video_id > 0 ",
                    new String[] {
                            String.valueOf(AccountUtils.getInstance().getUk()),
                            String.valueOf(2),
                            String.valueOf(1000),
                            String.valueOf(3000)
                    },
                    null);
            // When the cursor is null or empty, count stays 0.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Builds one upload-task insert per file, images with upload_type 0 and music with upload_type
     * 1, all tied to videoId. The caller must add these to a batch and apply it, because nothing
     * is written here.
     */
    public ArrayList<ContentProviderOperation> buildUploadInserts(ArrayList<File> imageFiles,
                                                                  ArrayList<File> musicFiles,
                                                                  long videoId) {
        ArrayList<ContentProviderOperation> uploadOps = new ArrayList<ContentProviderOperation>();

        Uri uploadTask = UploadTasksUri.getUploadTasksUri(userName);

        //补传图片任务
        if (imageFiles != null) {
            // A null list is skipped, so either list may be null and the other still yields tasks.
            // Two null lists give an empty result.
            for (File image : imageFiles) {
                uploadOps.add(ContentProviderOperation
                        .newInsert(uploadTask)
                        .withValue("local_url", image.getAbsolutePath())
                        .withValue("remote_url", buildImageRemotePath(image.getName()))
                        .withValue("size", image.length())
                        .withValue("video_id", videoId)
                        .withValue("file_name", image.getName())
                        .withValue("upload_type", 0)
                        .withYieldAllowed(false).build());
            }
        }

        //补传音乐任务
        if (musicFiles != null) {
            for (File music : musicFiles) {
                uploadOps.add(ContentProviderOperation
                        .newInsert(uploadTask)
                        .withValue("local_url", music.getAbsolutePath())
                        .withValue("remote_url", buildMusicRemotePath(music.getName()))
                        .withValue("size", music.length())
                        .withValue("video_id", videoId)
                        .withValue("file_name", music.getName())
                        .withValue("upload_type", 1)
                        .withYieldAllowed(false).build());
            }
        }

        return uploadOps;
    }

    /**
     * Turns a local file name into a path under the app's temporary director folder. A millisecond
     * timestamp prefix makes it differ from earlier uploads of the same name.
     */
    private String buildImageRemotePath(String imgPath) {
        String path = imgPath;
        // The suffix is swapped for ".jpg". For example, "a.drcjpg" becomes "a.jpg". Names with
        // any other suffix keep it unchanged.
        if (imgPath.endsWith(".drcjpg")) {
            path = imgPath.substring(0,
                    imgPath.length() - ".drcjpg".length())
                    + ".jpg";
        }
        // Continuing the example, at time 1000 the result is
        // "/_pcs_.appdata/director/tmp/1000_a.jpg".
        path = "/_pcs_.appdata/director/tmp/"
                + System.currentTimeMillis() + "_" + path;
        return path;
    }

    /**
     * Same folder and timestamp prefix as images, but the file name is kept unchanged, with no
     * suffix rewrite.
     */
    private String buildMusicRemotePath(String musicPath) {
        String path = "/_pcs_.appdata/director/tmp/"
                + System.currentTimeMillis() + "_" + musicPath;
        return path;
    }



    /**
     * Builds an update that stores the uploaded image's fid on the image row of this video. It
     * matches on either the original local_path or the local_compress_path, so an upload of the
     * compressed copy still finds its row.
     */
    public ContentProviderOperation buildUpdateImageFid(long videoId, String imagePath, long imageFid) {
        Uri uri = VideoUri.getVideoImageInfosUri(userName);
        String[] args1 = new String[] { imagePath, imagePath,
                String.valueOf(videoId) };
        ContentValues values = new ContentValues();
        values.put("image_fid", imageFid);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("( local_path=? OR local_compress_path=? )AND video_id=?", args1)
                .build();
    }

    /**
     * Builds an update that sets local_music_fsid on every local-music row of the video; no path
     * is used to narrow it.
     */
    public ContentProviderOperation buildUpdateMusicFsid(long videoId, long fsid) {
        Uri uri = VideoUri.getVideoLocalMusicInfosUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId) };
        ContentValues values = new ContentValues();
        values.put("local_music_fsid", fsid);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();

    }

    /**
     * Builds an update that records the compressed copy's path. It matches only on the original
     * local_path, which buildUpdateImageFid later also accepts through local_compress_path.
     */
    public ContentProviderOperation buildUpdateCompressPath(long videoId, String orgPath, String compressPath) {
        Uri uri = VideoUri.getVideoImageInfosUri(userName);
        String[] args1 = new String[] { orgPath, String.valueOf(videoId) };
        ContentValues values = new ContentValues();
        values.put("local_compress_path", compressPath);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("local_path=? AND video_id=?", args1)
                .build();
    }

    /**
     * Builds an update of offset_size for one upload task, selected by its _id. Nothing is read
     * through the resolver argument.
     */
    public ContentProviderOperation buildUpdateOffsetSize(ContentResolver resolver, long uploadId,long size) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(uploadId) };
        ContentValues values = new ContentValues();
        values.put("offset_size", size);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("_id=?", args1).build();
    }

    /**
     * Builds an update of state and extra_info_num. The selection compares video_id with the given
     * number, so every task row with that video_id is changed.
     */
    public ContentProviderOperation buildUpdateState(long uploadId, int state,int errorNum) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(uploadId) };
        ContentValues values = new ContentValues();

        values.put("state", state);
        values.put("extra_info_num", errorNum);

        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();

    }

    /**
     * Writes the same values as buildUpdateState straight away through the resolver and returns
     * the number of rows changed.
     */
    public int updateState (ContentResolver resolver, long uploadId, int state,int errorNum) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(uploadId) };
        ContentValues values = new ContentValues();

        values.put("state", state);
        values.put("extra_info_num", errorNum);

        return resolver.update(uri, values, "video_id=?", args1);

    }

    /**
     * Passes -1 as the offset, which buildUpdateStateWithOffset treats as "leave offset_size
     * alone".
     */
    public ContentProviderOperation buildUpdateStateInfo(long rowID, int state,int errorNum) {
        return buildUpdateStateWithOffset(rowID, state, errorNum,-1);
    }

    /**
     * Builds an update of one task row by _id. It sets state and extra_info_num, and also
     * offset_size when that argument is not negative.
     */
    public  ContentProviderOperation buildUpdateStateWithOffset(long rowID, int state,int errorNum,long offsetSize) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(rowID) };
        ContentValues values = new ContentValues();

        values.put("state", state);
        values.put("extra_info_num", errorNum);
        // 0 counts as a real offset and is written; only negative values, such as the -1 from
        // buildUpdateStateInfo, are skipped.
        if(offsetSize >= 0) {
            values.put("offset_size", offsetSize);
        }

        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("_id=?", args1).build();

    }

    /**
     * Runs at once rather than being batched, and leaves offset_size unchanged by passing -1.
     */
    public int updateStateInfo(ContentResolver resolver, long rowID, int state,int errorNum) {
        return updateStateWithOffset(resolver,rowID,state,errorNum,-1);
    }

    /**
     * Direct-write counterpart of buildUpdateStateWithOffset with the same negative-offset rule.
     * It returns the count of updated rows, 0 when no task has this _id.
     */
    public  int updateStateWithOffset(ContentResolver resolver, long rowID, int state,int errorNum,long offsetSize) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(rowID) };
        ContentValues values = new ContentValues();

        values.put("state", state);
        values.put("extra_info_num", errorNum);

        if(offsetSize >= 0) {
            values.put("offset_size", offsetSize);
        }

        return resolver.update(uri, values, "_id=?", args1);
    }

    /**
     * Builds a delete of all upload tasks of the video; it takes effect only when the caller
     * applies it.
     */
    public ContentProviderOperation buildDeleteVideoTasks(long videoId) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};

        return ContentProviderOperation
                .newDelete(uri)
                .withSelection("video_id=?", args1).build();
    }


    /**
     * Builds an update that stores the id of the task now uploading on the video's detail row.
     */
    public ContentProviderOperation buildUpdateUploadTaskId(long videoId, long uploadTaskId) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId) };
        ContentValues values = new ContentValues();
        values.put("current_upload_task_id", uploadTaskId);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Counts the video's upload tasks whose state is 105, 100 or 104. A null cursor counts as 0.
     */
    public int countUploadingTasks(ContentResolver resolver, long videoId) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId),
                String.valueOf(105),
                String.valueOf(100),
                String.valueOf(104)
        };

        Cursor cursor = null;
        int count = 0;
        try {
            // Only _id is projected because the count comes from the cursor's row count, not from
            // column values.
            cursor = resolver.query(uri, new String[] { "_id" }, "video_id=? AND state in (?, ?, ?)", args1, null);
            if (cursor == null) {
                count = 0;
            } else {
                count = cursor.getCount();
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Same count as countUploadingTasks, limited to one upload_type (0 images, 1 music, as set by
     * buildUploadInserts).
     */
    public int countUploadingTasksByType(ContentResolver resolver, long videoId, int uploadType) {
        Uri uri = UploadTasksUri.getUploadTasksUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId),
                String.valueOf(105),
                String.valueOf(100),
                String.valueOf(104),
                String.valueOf(uploadType)
        };

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = resolver.query(uri, new String[] { "_id" },
                    "video_id=? AND state in (?, ?, ?) AND upload_type =? ", args1, null);
            if (cursor == null) {
                count = 0;
            } else {
                count = cursor.getCount();
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Sets both the total and the remaining count to the same value, so a new round of uploads
     * starts with nothing done. For example, 5 tasks give total 5 and remainder 5.
     */
    public ContentProviderOperation buildUpdateTotalUploadCount(long videoId, int count) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};
        ContentValues values = new ContentValues();
        values.put("total_upload_tasks_count", count);
        values.put("remainder_upload_tasks_count", count);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Changes only the remaining count, so the total set by buildUpdateTotalUploadCount is kept
     * for progress display.
     */
    public ContentProviderOperation buildUpdateRemainderUploadCount(long videoId, int count) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};
        ContentValues values = new ContentValues();
        values.put("remainder_upload_tasks_count", count);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Per-type form of buildUpdateTotalUploadCount that writes the image or music columns chosen
     * by upload type.
     */
    public ContentProviderOperation buildUpdateTypeUploadCount(long videoId, int count, int uplodType) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};
        ContentValues values = new ContentValues();
        // 0: 图片任务, 1: 音乐任务
        switch (uplodType) {
        case 0:
            values.put("image_total_upload_tasks_count", count);
            values.put("image_remainder_upload_tasks_count", count);
            break;
        case 1:
            values.put("music_total_upload_tasks_count", count);
            values.put("music_remainder_upload_tasks_count", count);
            break;
        // Any type other than 0 or 1 puts no values into the update.
        default:
            break;
        }
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Per-type form of buildUpdateRemainderUploadCount; only the chosen type's remainder column is
     * written.
     */
    public ContentProviderOperation buildUpdateTypeRemainderCount(long videoId, int count, int uplodType) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};
        ContentValues values = new ContentValues();
        // 0: 图片任务, 1: 音乐任务
        switch (uplodType) {
        case 0:
            values.put("image_remainder_upload_tasks_count", count);
            break;
        case 1:
            values.put("music_remainder_upload_tasks_count", count);
            break;
        // As in buildUpdateTypeUploadCount, an unknown type leaves the values empty.
        default:
            break;
        }
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Builds a status update for the video's detail row; it is applied when the caller runs its
     * batch.
     */
    public ContentProviderOperation buildUpdateStatus(long videoId, int status) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};
        ContentValues values = new ContentValues();
        values.put("status", status);
        return ContentProviderOperation
                .newUpdate(uri)
                .withValues(values)
                .withSelection("video_id=?", args1).build();
    }

    /**
     * Writes the detail row's status at once and returns how many rows changed.
     */
    public int updateStatus(ContentResolver resolver, long videoId, int status) {
        Uri uri = VideoUri.getVideoDetailInfoUri(userName);
        String[] args1 = new String[] { String.valueOf(videoId)};

        ContentValues values = new ContentValues();
        values.put("status", status);

        return resolver.update(uri, values, "video_id=?", args1);
    }


    /**
     * Loads the six projected columns of the video's detail row into a VideoDetailInfo. It returns
     * null when no cursor or row is found.
     */
    public VideoDetailInfo getVideoDetail(long videoId) {
        VideoDetailInfo cache = null;
        Uri uri = VideoUri.getDetailVideoUri(AccountUtils.getInstance().getBduss());

        String[] projection = new String[]{
                "video_id", "video_theme_id", "video_music_id",
                "local_music_path", "local_music_title", "local_music_fsid"
        };
        String selection = "video_id=?";       //videoId
        String[] selectionArgs = new String[]{ String.valueOf(videoId) };

        Cursor cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(uri,
                projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // fromCursor reads the current row, so the cursor must already be positioned
                    // by moveToFirst.
                    cache = new VideoDetailInfo().fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return cache;
    }

    /**
     * Returns the cover's width and height only when both are positive, and null otherwise. For
     * example, 0 x 480 or a missing row gives null.
     */
    public Pair<Integer, Integer> getCoverSize(long videoId) {
        Pair<Integer, Integer> coverSize = null;
        Uri uri = VideoUri.getVideoInfoUri(AccountUtils.getInstance().getBduss());

        String[] projection = new String[]{
                "cover_width", "cover_height"
        };
        String selection = "video_id=?";       //videoId
        String[] selectionArgs = new String[]{ String.valueOf(videoId) };

        Cursor cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(uri,
                projection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Columns are looked up by name, so the result does not depend on projection
                    // order.
                    int width = cursor.getInt(cursor.getColumnIndex("cover_width"));
                    int height = cursor.getInt(cursor.getColumnIndex("cover_height"));
                    if (width > 0 && height > 0) {
                        coverSize = Pair.create(width, height);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return coverSize;
    }

    /**
     * Lists the video's images in _id order, pairing each local path with the server path found
     * for its fid. An absent video gives an empty list, never null.
     */
    public List<VideoImage> getVideoImageList(long videoId) {
        Uri uri = VideoUri.getVideoImageInfosUri(AccountUtils.getInstance().getBduss());
        String selection = "video_id=?";       //videoId
        String[] selectionArgs = new String[]{ String.valueOf(videoId) };

        // A null projection returns every column, which getColumnIndex then locates by name.
        Cursor cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(uri,
                null, selection, selectionArgs, "_id ASC");

        List<VideoImage> videoImageList = new ArrayList<VideoImage>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                        String imgFid = cursor.getString(cursor.getColumnIndex("image_fid"));
                        // Runs one extra query per image against the cloud image files table, so a
                        // video with n images makes n + 1 queries.
                        String serverPath = getServerPath(imgFid);
                        videoImageList.add(new VideoImage(localPath, serverPath, imgFid));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return videoImageList;
    }

    /**
     * Moves every row of the old video id to the new id across the detail, info, people, image,
     * thumbnail and local-music tables in one batch. It returns the batch result.
     */
    public boolean updateVideoId(long oldVideoId, long newVideoId) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        Uri uri = VideoUri.getVideoDetailInfoUri(this.userName);
        Uri uriVideo = VideoUri.getVideoInfoUri(this.userName);
        Uri uriPeople = VideoUri.getPeopleVideoListUri(this.userName);
        Uri uriImage = VideoUri.getVideoImageInfosUri(this.userName);
        Uri thumbnailUri = VideoUri.getVideoThumbnailsUri(this.userName);
        Uri musicUri = VideoUri.getVideoLocalMusicInfosUri(this.userName);

        // One selection and one values set are shared by all six updates, so every table is
        // renamed to the same newVideoId.
        String selection = "video_id=?";
        String[] selectionArgs = new String[]{String.valueOf(oldVideoId)};

        ContentValues values = new ContentValues();
        values.put("video_id", newVideoId);

        //视频详情表
        batchOperations.add(ContentProviderOperation.newUpdate(uri)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //视频信息表
        batchOperations.add(ContentProviderOperation.newUpdate(uriVideo)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //用户视频列表表
        batchOperations.add(ContentProviderOperation.newUpdate(uriPeople)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //视频图片表
        batchOperations.add(ContentProviderOperation.newUpdate(uriImage)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //缩略图表
        batchOperations.add(ContentProviderOperation.newUpdate(thumbnailUri)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //本地音乐表
        batchOperations.add(ContentProviderOperation.newUpdate(musicUri)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        return applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * Assigns newUk to rows whose uk is 0 in the detail, info and people tables. Rows that already
     * carry a uk are left unchanged.
     */
    public boolean replaceUk(long newUk) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        Uri uri = VideoUri.getVideoDetailInfoUri(this.userName);
        Uri uriVideo = VideoUri.getVideoInfoUri(this.userName);
        Uri uriPeople = VideoUri.getPeopleVideoListUri(this.userName);

        // Only uk 0 is matched, so rows that already belong to another uk are not touched.
        String selection = "uk=?";
        String[] selectionArgs = new String[]{String.valueOf(0)};

        ContentValues values = new ContentValues();
        values.put("uk", newUk);

        //视频详情表
        batchOperations.add(ContentProviderOperation.newUpdate(uri)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //视频信息表
        batchOperations.add(ContentProviderOperation.newUpdate(uriVideo)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        //用户视频列表表
        batchOperations.add(ContentProviderOperation.newUpdate(uriPeople)
                .withValues(values)
                .withSelection(selection, selectionArgs).build());

        return applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * Creates a new local video by inserting its detail, info, thumbnail, people-list and first
     * image rows in one batch. The image argument is a local path when isLocalPath is true and a
     * fid string otherwise.
     */
    public boolean insertVideo(long videoId, String imagePathOrFsId, boolean isLocalPath) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        long uk = AccountUtils.getInstance().getUk();
        ContentValues values = null;

        //插入视频详情表
        Uri uri = VideoUri.getVideoDetailInfoUri(this.userName);
        values = new ContentValues();
        values.put("uk", uk);
        values.put("video_id", videoId);
        // New detail rows start at status 1000, which getPendingVideoCount excludes.
        values.put("status", 1000);
        batchOperations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());

        //插入视频信息表
        Uri uriVideo = VideoUri.getVideoInfoUri(this.userName);
        values = new ContentValues();
        values.put("uk", uk);
        values.put("video_id", videoId);
        batchOperations.add(ContentProviderOperation.newInsert(uriVideo).withValues(values).build());

        //封面插入缩略图表
        Uri uriThumbnail= VideoUri.getVideoThumbnailsUri(this.userName);
        values = new ContentValues();
        values.put("video_id", videoId);
        if (isLocalPath) {
            values.put("temp_thumbnail", imagePathOrFsId);
        } else {
            String imgUrl = getServerPath(imagePathOrFsId);
            values.put("temp_thumbnail", imgUrl);
        }
        // Thumbnail type 2 marks a local path and 1 a server path, matching the value stored in
        // temp_thumbnail above.
        values.put("thumbnail_type", isLocalPath ? 2 : 1);
        batchOperations.add(ContentProviderOperation.newInsert(uriThumbnail).withValues(values).build());

        //插入用户视频列表表
        Uri uriPeople = VideoUri.getPeopleVideoListUri(this.userName);
        values = new ContentValues();
        values.put("uk", uk);
        values.put("video_id", videoId);
        // query_type 2 is the value getPendingVideoCount filters on, so these rows can enter that
        // count once their status changes.
        values.put("query_type", 2);
        batchOperations.add(ContentProviderOperation.newInsert(uriPeople).withValues(values).build());

        //插入视频图片表
        Uri uriImage = VideoUri.getVideoImageInfosUri(this.userName);
        values = new ContentValues();
        values.put("video_id", videoId);
        values.put("sync_from_network", 0);
        if (isLocalPath) {
            values.put("local_path", imagePathOrFsId);
        } else {
            // A non-numeric string throws NumberFormatException here, before any operation is
            // applied, so none of the five rows are written.
            values.put("image_fid", Long.parseLong(imagePathOrFsId));
        }
        batchOperations.add(ContentProviderOperation.newInsert(uriImage).withValues(values).build());

        // Returns false when the batch throws; the five inserts are sent together in one
        // applyBatch call.
        return applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * Adds a new thumbnail row for the video and blanks thumbnail and cover_dlink in its info row,
     * in one batch.
     */
    public boolean insertVideoThumbnail(long videoId, String imagePathOrFsId, boolean isLocalPath) {
        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        long uk = AccountUtils.getInstance().getUk();
        //封面插入缩略图表
        Uri uriThumbnail= VideoUri.getVideoThumbnailsUri(this.userName);
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        if (isLocalPath) {
            values.put("temp_thumbnail", imagePathOrFsId);
        } else {
            String imgUrl = getServerPath(imagePathOrFsId);
            values.put("temp_thumbnail", imgUrl);
        }
        values.put("thumbnail_type", isLocalPath ? 2 : 1);
        batchOperations.add(ContentProviderOperation.newInsert(uriThumbnail).withValues(values).build());

        //video_info表中清空thumnail
        Uri uriVideo = VideoUri.getVideoInfoUri(this.userName);
        // The info row is updated, not inserted; when no info row exists for the video, only the
        // thumbnail insert has an effect.
        values = new ContentValues();
        values.put("uk", uk);
        values.put("video_id", videoId);
        values.put("thumbnail", "");
        values.put("cover_dlink", "");
        batchOperations.add(ContentProviderOperation.newUpdate(uriVideo).withValues(values)
                .withSelection("video_id=?", new String[]{String.valueOf(videoId)}).build());

        return applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
    }

    /**
     * Looks up a server_path by fs_id in the cloud image files of the current account. It returns
     * null when there is no cursor or no match.
     */
    private String getServerPath(String fsId) {
        Uri uri = CloudImageUri.buildFilesUri(AccountUtils.getInstance().getBduss());
        String[] projection = new String[]{"server_path"};

        String selection = "fs_id=?";
        String[] selectionArgs = new String[]{fsId};
        Cursor cursor = null;
        String serverPath = null;
        try {
            // fsId is bound as a selection argument, so a null fid reaches the provider as a null
            // argument.
            cursor = NetDiskPlayApplication.getInstance().getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                serverPath = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serverPath;
    }

    /**
     * 清空缓存
     */
    public void clearAll() {
        BaseApplication.getInstance().getContentResolver().delete(VideoUri.getCacheUri(userName), null, null);
    }


    /**
     * 保存标签列表数据
     */
    public boolean saveTags(ArrayList<String> tags, boolean clearOld) {
        if (CollectionUtils.isEmpty(tags)) {
            return false;
        }

        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<ContentProviderOperation>();
        Uri tagsUri = TagsUri.getTagsUri(AccountUtils.getInstance().getBduss());
        // The clearing delete runs before the inserts in the same batch, so a successful save
        // leaves only the new tags.
        if (clearOld) {
            batchOperations.add(ContentProviderOperation.newDelete(tagsUri).build());
        }
        for (String tag : tags) {
            batchOperations.add(ContentProviderOperation.newInsert(tagsUri)
                    .withValue("tags", tag)
                    .build());
        }

        boolean batchResult = applyOperations(NetDiskPlayApplication.getInstance(), batchOperations);
        // Notification is sent whether or not the batch succeeded, and uses the userName field
        // rather than the bduss used for the write.
        BaseApplication.getInstance().getContentResolver().notifyChange(TagsUri.getTagsUri(this.userName), null, false);
        return batchResult;
    }

    /**
     * Deletes the people-list row that matches both the clicked uk and the video id. It returns
     * the number of rows removed and then notifies observers of that list.
     */
    public int deleteVideoRecord(long videoId, long clickUk) {
        Uri peopleUri = VideoUri.getPeopleVideoListUri(this.userName);
        String[] deleteFileSelectionArgs = new String[]{String.valueOf(clickUk), String.valueOf(videoId)};
        // Only that pair is matched, so the same video listed under another uk stays.
        int deleteItemsCount = NetDiskPlayApplication.getInstance().getContentResolver().delete(peopleUri, "uk =? AND video_id =? ", deleteFileSelectionArgs);
        BaseApplication.getInstance().getContentResolver().notifyChange(VideoUri.getPeopleVideoListUri(this.userName), null, false);
        return deleteItemsCount;
    }

    /**
     * Counts the signed-in user's people-list rows with a negative video id and status 2000 or 1.
     * A null cursor counts as 0.
     */
    public int getInvalidVideoCount() {
        Uri uri = VideoUri.getPeopleVideoListUri(this.userName);
        // Negative ids are required here, while getPendingVideoCount requires ids above 0, so no
        // row is counted by both.
        String selection = "uk = ? AND ( status = ? OR status = ? ) AND video_id < 0 ";


        String[] selectionArgs = new String[]{String.valueOf(AccountUtils.getInstance().getUk()),
                String.valueOf(2000),
                String.valueOf(1)
        };

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = BaseApplication.getInstance().getContentResolver().query(uri, new String[]{"_id"}, selection, selectionArgs, null);
            if (cursor == null) {
                count = 0;
            } else {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Before an existing video is edited, makes its music the selected music of its theme. The
     * result is modified when the video's details are stored and a theme row took the music.
     */
    public MusicSelectionInfo updateMusicSelection(long videoId) {
        MusicSelectionInfo info = new MusicSelectionInfo();
        VideoDetailInfo video = getVideoDetail(videoId);
        if (video != null) {
            // When getVideoDetail finds no row, modified keeps the default of a fresh
            // MusicSelectionInfo.
            info.modified = updateMusicSelection(video) > 0;
        }
        return info;
    }

    /**
     * Copies the video's music id into selected_music_id on every theme row with the video's theme
     * id. It returns the number of rows updated, 0 when no theme row matches.
     */
    public int updateMusicSelection(VideoDetailInfo video) {
        Uri uri = ThemeUri.getThemeVideosUri(AccountUtils.getInstance().getBduss());
        ContentValues musicSelectionUpdate = new ContentValues();
        musicSelectionUpdate.put("selected_music_id", video.videoMusicId);
        // 该音乐id时同时保存本地音乐路径和标题
        if (video.videoMusicId == 2147483646) {
            // Path and title are copied only for that single music id; for any other id, these
            // theme columns keep their old values.
            musicSelectionUpdate.put("selected_local_music_path", video.localMusicPath);
            musicSelectionUpdate.put("selected_local_music_title", video.localMusicTitle);
        }
        return NetDiskPlayApplication.getInstance().getContentResolver().update(uri, musicSelectionUpdate,
                "theme_id=?",
                new String[]{String.valueOf(video.videoThemeId)});
    }

    /**
     * Inserts a local-music row for the video straight away, outside any batch, and ignores the
     * returned Uri.
     */
    public void insertLocalMusic(long videoId, String musicPath, String musicTitle) {
        Uri uri = VideoUri.getVideoLocalMusicInfosUri(AccountUtils.getInstance().getBduss());
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("local_music_path", musicPath);
        values.put("local_music_title", musicTitle);
        NetDiskPlayApplication.getInstance().getContentResolver().insert(uri, values);
    }

    /**
     * Overwrites both theme and music ids on the video's detail row at once; a missing row means
     * nothing changes.
     */
    public void updateThemeAndMusic(long videoId, int themeId, int musicId) {
        Uri uri = VideoUri.getVideoDetailInfoUri(AccountUtils.getInstance().getBduss());
        ContentValues values = new ContentValues();
        values.put("video_theme_id", themeId);
        values.put("video_music_id", musicId);
        NetDiskPlayApplication.getInstance().getContentResolver().update(uri, values,
                "video_id=?",
                new String[]{String.valueOf(videoId)});
    }

    /**
     * Changes only video_music_id and leaves video_theme_id as stored.
     */
    public void updateMusic(long videoId, int musicId) {
        Uri uri = VideoUri.getVideoDetailInfoUri(AccountUtils.getInstance().getBduss());
        ContentValues values = new ContentValues();
        values.put("video_music_id", musicId);
        NetDiskPlayApplication.getInstance().getContentResolver().update(uri, values,
                "video_id=?",
                new String[]{String.valueOf(videoId)});
    }
}
