/*
 * Decides which screen opens when an existing video is edited. doInBackground gets a
 * MusicSelectionInfo from updateMusicSelection for the video id, using a helper built for the
 * current account's bduss. It also removes the saved edited-theme setting. onPostExecute then
 * opens the theme picker if that selection is marked modified, and the image picker otherwise. The
 * activity launch happens only after the lookup has produced its result.
 */
package com.baidu.netdisk.play.director.presenter;

import android.app.Activity;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.BackgroundTask;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.model.MusicSelectionInfo;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.PickImageActivity;
import com.baidu.netdisk.play.director.ui.createmovie.picktheme.PickThemeActivity;

class VideoThemeCheckTask extends BackgroundTask {
    VideoThemeCheckTask(VideoListPresenter presenter, VideoDetailInfo videoInfo, Activity activity) {
        this.presenter = presenter;
        this.videoInfo = videoInfo;
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object data) {
        MusicSelectionInfo musicSelectionInfo = (MusicSelectionInfo) data;
        openNextPage(musicSelectionInfo);
    }

    @Override
    protected Object doInBackground(Object[] contexts) {
        // The incoming array is passed on to loadVideoModel, which does not read it.
        return loadVideoModel((Void[]) contexts);
    }

    protected MusicSelectionInfo loadVideoModel(Void... params) {
        DirectorDbHelper2 videoDBModel = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
        // The lookup uses a DirectorDbHelper2 for the current account's bduss, so each account has
        // its own stored selection.
        MusicSelectionInfo musicSelectionInfo = videoDBModel.updateMusicSelection(this.videoInfo.videoId);
        // Forget the theme chosen during a previous edit
        ConfigManager.getInstance().remove("EDITED_VIDEO_SELECTED_THEME_ID");
        // commit() follows remove() so the removal is saved before the result is returned.
        ConfigManager.getInstance().commit();
        return musicSelectionInfo;
    }

    protected void openNextPage(MusicSelectionInfo data) {
        // A null result leads to PickImageActivity, just as an unmodified one does.
        if (data != null && data.modified) {
            PickThemeActivity.startActivity(this.activity, videoInfo);
        } else {
            PickImageActivity.startActivity(this.activity, videoInfo);
        }
    }

    final VideoListPresenter presenter;
    final VideoDetailInfo videoInfo;
    final Activity activity;
}
