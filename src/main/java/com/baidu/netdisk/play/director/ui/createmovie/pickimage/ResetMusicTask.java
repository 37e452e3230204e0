/*
 * Runs in the background and clears the selected music on every theme but one. The musicId field,
 * which resetThemeMusic fills with its themeId, goes to clearMusicForTheme as the theme to keep.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;

class ResetMusicTask extends NetAsyncTask {
    final int musicId;
    final PickImagePresenter presenter;

    ResetMusicTask(PickImagePresenter presenter, int musicId) {
        this.presenter = presenter;
        this.musicId = musicId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resetMusic((Void[]) params);
    }

    protected Void resetMusic(Void... params) {
        presenter.clearMusicForTheme(musicId);
        return null;
    }
}
