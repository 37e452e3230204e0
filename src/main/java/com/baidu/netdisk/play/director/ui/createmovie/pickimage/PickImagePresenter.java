/*
 * Keeps the image selection for one video draft and mirrors each change into the database through
 * background tasks. Local paths and cloud fsids live in two sets. The toggles call addImage or
 * removeImage, which update a set at once and queue a task to insert or delete the matching row.
 * setVideoDetailInfo supplies the id those tasks read and restores the saved selection.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;

import java.util.HashSet;

public class PickImagePresenter {

    IPickImageView view;
    HashSet<String> localImagePaths = new HashSet<>();
    HashSet<Long> cloudImageIds = new HashSet<>();
    /**
     * Holds the keys the server already has, with fsids as decimal text and paths as they are.
     * Only setVideoDetailInfo creates this set, and only for a valid info.
     */
    HashSet<String> serverImageKeys;

    /**
     * Null until setVideoDetailInfo or the first addImage runs. getVideoId reads it without a null
     * check.
     */
    private VideoDetailInfo videoDetailInfo;

    public PickImagePresenter(IPickImageView view) {
        this.view = view;
    }

    /**
     * Starts SyncVideoTask only while the account is anonymous and a video is known.
     */
    void syncSelectedImages() {
        final boolean notLogin = AccountUtils.getInstance().isAnonymous();
        if (notLogin && videoDetailInfo != null) {
            new SyncVideoTask(this).execute(new Void[0]);
        }
    }

    /**
     * 切换本地图片选中状态，返回切换后的状态
     *
     * @return true-选中 false-取消选中
     */
    boolean toggleLocalImage(String path) {
        if (localImagePaths.contains(path)) {
            removeImage(path, true);
            return false;
        }
        addImage(path, true);
        return true;
    }

    /**
     * 切换云端图片选中状态，返回切换后的状态
     *
     * @return true-选中 false-取消选中
     */
    boolean toggleCloudImage(long fsid) {
        // The fsid becomes a string key, so 42 becomes "42", and addImage or removeImage parse it
        // back with Long.valueOf.
        if (cloudImageIds.contains(fsid)) {
            removeImage(String.valueOf(fsid), false);
            return false;
        }
        addImage(String.valueOf(fsid), false);
        return true;
    }

    /**
     * The emptiness check comes before the key is added, so the video record is written only for
     * the first image. An invalid info gets a new temporary id and an InsertImageTask, and a valid
     * one gets an UpdateImageTask. Every call ends with SaveSelectionTask, which writes the image
     * row.
     */
    void addImage(final String key, final boolean isLocal) {
        if (videoDetailInfo == null) {
            videoDetailInfo = new VideoDetailInfo();
        }

        if (CollectionUtils.isEmpty(localImagePaths) && CollectionUtils.isEmpty(cloudImageIds)) {
            if (!videoDetailInfo.isValid()) {
                videoDetailInfo = new VideoDetailInfo();
                // 新建的视频以负的时间戳作为临时 id
                videoDetailInfo.videoId = -System.currentTimeMillis();
                new InsertImageTask(this, key, isLocal).execute(new Void[0]);
            } else {
                new UpdateImageTask(this, key, isLocal).execute(new Void[0]);
            }
        }

        if (isLocal) {
            localImagePaths.add(key);
        } else {
            cloudImageIds.add(Long.valueOf(key));
        }

        new SaveSelectionTask(this, key, isLocal).execute(new Void[0]);
    }

    /**
     * Inserts one video image row for the current account with video_id and sync_from_network 0.
     * The key is stored under local_path or image_fid, depending on isLocal.
     */
    final void insertImageRecord(final String key, final boolean isLocal) {
        Uri uri = VideoUri.getVideoImageInfosUri(AccountUtils.getInstance().getBduss());
        ContentValues values = new ContentValues();
        values.put("video_id", getVideoId());
        values.put("sync_from_network", 0);
        if (isLocal) {
            values.put("local_path", key);
        } else {
            values.put("image_fid", Long.valueOf(key));
        }
        NetDiskPlayApplication.getInstance().getContentResolver().insert(uri, values);
    }

    /**
     * The key leaves its set first, so the check below sees the selection after removal. For
     * example, removing the only image of an unsynced draft empties both sets and queues
     * SyncVideoOnChangeTask.
     */
    void removeImage(String key, boolean isLocal) {
        if (isLocal) {
            localImagePaths.remove(key);
        } else {
            cloudImageIds.remove(Long.valueOf(key));
        }

        new DeleteSelectionTask(this, key, isLocal).execute(new Void[0]);

        if (videoDetailInfo != null &&
                !videoDetailInfo.isValid() &&
                CollectionUtils.isEmpty(localImagePaths) &&
                CollectionUtils.isEmpty(cloudImageIds)) {
            new SyncVideoOnChangeTask(this).execute(new Void[0]);
        }
    }

    /**
     * Deletes the row that matches the current video id and the key. For a cloud image the fsid
     * text is matched against image_fid, for example args {videoId, "42"}.
     */
    final void deleteImageRecord(final String key, final boolean isLocal) {
        Uri uri = VideoUri.getVideoImageInfosUri(AccountUtils.getInstance().getBduss());
        String[] whereArgs = new String[]{String.valueOf(getVideoId()), key};
        String whereClause = isLocal ? "video_id=? AND " + "local_path=?"
                : "video_id=? AND " + "image_fid=?";
        NetDiskPlayApplication.getInstance().getContentResolver().delete(uri, whereClause, whereArgs);
    }

    /**
     * Treats a valid info as synced and gives it a new server key set. In every case it then
     * reloads the stored selection through LoadSelectedImagesTask. info must not be null.
     */
    void setVideoDetailInfo(VideoDetailInfo info) {
        videoDetailInfo = info;
        boolean isSynced = info.isValid();
        if (isSynced) {
            serverImageKeys = new HashSet<>();
        }
        new LoadSelectedImagesTask(this, isSynced).execute(new Void[0]);
    }

    ImageSelectionState queryImage(long videoId) {
        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance()
                .getBduss());
        return dbHelper.getVideoImages(videoId);
    }

    void clearSelection() {
        new ClearSelectionTask(this).execute(new Void[0]);
    }

    void resetThemeMusic(final int themeId) {
        new ResetMusicTask(this, themeId).execute(new Void[0]);
    }

    /**
     * Sets selected_music_id to 0 on every theme row whose theme_id differs from excludeId. For
     * example, excludeId 3 clears themes 1 and 2 but leaves theme 3 alone.
     */
    void clearMusicForTheme(final int excludeId) {
        Uri uri = ThemeUri.getThemeVideosUri(AccountUtils.getInstance().getBduss());
        String whereClause = "theme_id" + "<>?";
        String[] whereArgs = new String[]{String.valueOf(excludeId)};
        ContentValues values = new ContentValues();
        values.put("selected_music_id", 0);
        NetDiskPlayApplication.getInstance().getContentResolver().update(uri, values, whereClause, whereArgs);
    }

    long getVideoId() {
        return videoDetailInfo.videoId;
    }

    VideoDetailInfo getVideoDetailInfo() {
        return videoDetailInfo;
    }

    /**
     * Refuses with a dialog once count reaches 30 for a VIP account or 12 otherwise. A non-VIP
     * count of 12 fails while 11 passes. Only the non-VIP dialog gets a VipDialogListener.
     */
    static boolean checkImageLimit(Activity activity, int count) {
        if (AccountUtils.getInstance().isVip()) {
            if (count >= 30) {
                CommonDialogManager commonDialogManager = new CommonDialogManager();
                commonDialogManager.createDialog(activity,
                        activity.getString(R.string.director_pick_image_count_dialog_title),
                        activity.getString(R.string.director_pick_image_count_max_vip_dialog_content,
                                30),
                        activity.getString(R.string.button_ok));
                return false;
            }
        } else if (count >= 12) {
            CommonDialogManager commonDialogManager = new CommonDialogManager();
            commonDialogManager.showMessageDialog(activity,
                    activity.getString(R.string.director_pick_image_count_dialog_title),
                    activity.getString(R.string.director_pick_image_count_max_normal_dialog_content,
                            30),
                    activity.getString(R.string.director_pick_image_count_max_normal_dialog_button_buy_vip),
                    activity.getString(R.string.director_pick_image_count_max_normal_dialog_button_cancel));
            commonDialogManager.setListener(new VipDialogListener(activity));
            return false;
        }
        return true;
    }

    /**
     * A size mismatch answers at once. Otherwise each path, and each fsid as text, must appear in
     * serverImageKeys. With server {"42", "/a.jpg"}, local {"/a.jpg"} and cloud {43}, the sizes
     * match but "43" is missing, so the result is true.
     */
    boolean hasUnsyncedImages() {
        if (serverImageKeys.size() != (localImagePaths.size() + cloudImageIds.size())) {
            return true;
        }
        for (String key : localImagePaths) {
            if (!serverImageKeys.contains(key)) {
                return true;
            }
        }
        for (Long fsid : cloudImageIds) {
            if (!serverImageKeys.contains(String.valueOf(fsid))) {
                return true;
            }
        }
        return false;
    }
}
