/*
 * Decides what happens when the user starts creating a video. loadDraft runs LoadDraftTask, whose
 * background step calls queryDraft. Its result tells the view either to offer the found draft or
 * to go straight to image picking. createMovie clears a draft in the background and moves the view
 * to image picking at once, without waiting for that task.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.VideoUri;

public class DirectorMainPresenter {
    IDirectorMainView view;

    public DirectorMainPresenter(IDirectorMainView view) {
        this.view = view;
    }

    void loadDraft() {
        new LoadDraftTask(this).execute(new Void[0]);
    }

    final VideoDetailInfo queryDraft() {
        // The stored theme selection is removed and committed before every draft lookup.
        ConfigManager.getInstance().remove("SELECTED_THEME_ID");
        ConfigManager.getInstance().remove("SELECTED_THEME_ID");
        ConfigManager.getInstance().commit();
        // The draft URI is built from the current bduss, and rows are further filtered by the
        // user's uk and a status equal to 1000.
        Uri uri = VideoUri.getDetailVideoUri(AccountUtils.getInstance().getBduss());
        String[] projection = new String[]{"video_id", "video_theme_id", "video_music_id",
                "local_music_path", "local_music_title", "local_music_fsid"};
        String[] selectionArgs = new String[]{String.valueOf(AccountUtils.getInstance().getUk()),
                String.valueOf(1000)};
        ContentResolver contentResolver = NetDiskPlayApplication.getInstance().getContentResolver();
        VideoDetailInfo info = null;
        Cursor cursor = contentResolver.query(uri, projection, "uk=? AND status=?", selectionArgs, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read. A null cursor or no match returns null,
                // which LoadDraftTask treats as having no draft.
                if (cursor.moveToFirst()) {
                    info = new VideoDetailInfo().fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return info;
    }

    void createMovie(long videoId) {
        // The cleanup runs asynchronously, so the view moves on before the draft is actually
        // deleted.
        new CreateMovieTask(this, videoId).execute(new Void[0]);
        view.forwardToPickImageActivity();
    }
}
