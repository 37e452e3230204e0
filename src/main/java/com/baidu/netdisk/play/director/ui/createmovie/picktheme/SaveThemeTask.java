/*
 * Runs in the background to save a video's chosen theme and music to the per-account database,
 * notify the theme video list, and record the theme id in config. The database helper is built
 * from the account's bduss, and the same bduss builds the notified URI, so the writes and the
 * notification target the same account's data. Local-music path and title are stored only for the
 * sentinel music id.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;

/**
 * 保存所选主题和音乐，并通知主题视频列表刷新
 */
class SaveThemeTask extends NetAsyncTask<Void, Void, Void> {

    final ThemeListPresenter presenter;
    final VideoDetailInfo videoInfo;

    SaveThemeTask(ThemeListPresenter presenter, VideoDetailInfo videoInfo) {
        this.presenter = presenter;
        this.videoInfo = videoInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String bduss = AccountUtils.getInstance().getBduss();
        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(bduss);
        dbHelper.updateThemeAndMusic(videoInfo.videoId, videoInfo.videoThemeId, videoInfo.videoMusicId);
        // 本地音乐
        if (videoInfo.videoMusicId == 2147483646) {
            dbHelper.insertLocalMusic(videoInfo.videoId, videoInfo.localMusicPath, videoInfo.localMusicTitle);
        }
        dbHelper.updateMusicSelection(videoInfo);
        BaseApplication.getInstance().getContentResolver().notifyChange(
                ThemeUri.getThemeVideosUri(bduss), null, false);
        // 已有视频的主题修改使用不同的key来存储
        String key = "SELECTED_THEME_ID";
        // Any positive videoId counts as an existing video. For example, videoId 12 stores under
        // EDITED_VIDEO_SELECTED_THEME_ID, while 0 or a negative id keeps the default key.
        if (videoInfo.videoId > 0) {
            key = "EDITED_VIDEO_SELECTED_THEME_ID";
        }
        ConfigManager.getInstance().put(key, videoInfo.videoThemeId);
        ConfigManager.getInstance().commit();
        return null;
    }
}
