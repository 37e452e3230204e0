/*
 * Runs in the background and clears the draft for the presenter's current video id through
 * CreateMovieDraftCleaner. syncSelectedImages starts it only for an anonymous account with a known
 * video.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.ui.createmovie.CreateMovieDraftCleaner;

class SyncVideoTask extends NetAsyncTask {
    final PickImagePresenter presenter;

    SyncVideoTask(PickImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncVideo((Void[]) params);
    }

    protected Void syncVideo(Void... params) {
        CreateMovieDraftCleaner cleaner = new CreateMovieDraftCleaner();
        cleaner.clearDraft(presenter.getVideoId());
        return null;
    }
}
