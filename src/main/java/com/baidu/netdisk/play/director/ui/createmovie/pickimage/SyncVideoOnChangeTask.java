/*
 * Runs in the background and clears the draft for the presenter's current video id through
 * CreateMovieDraftCleaner. removeImage queues it when an unsynced video has no images left, and
 * the id is read when the task runs.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.ui.createmovie.CreateMovieDraftCleaner;

class SyncVideoOnChangeTask extends NetAsyncTask {
    final PickImagePresenter presenter;

    SyncVideoOnChangeTask(PickImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return syncVideoOnChange((Void[]) params);
    }

    protected Void syncVideoOnChange(Void... params) {
        CreateMovieDraftCleaner cleaner = new CreateMovieDraftCleaner();
        cleaner.clearDraft(presenter.getVideoId());
        return null;
    }
}
