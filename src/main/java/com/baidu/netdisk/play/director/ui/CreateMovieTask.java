/*
 * Deletes the stored draft for one video id on a background thread. It is started by
 * DirectorMainPresenter.createMovie.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.ui.createmovie.CreateMovieDraftCleaner;

class CreateMovieTask extends NetAsyncTask {
    final DirectorMainPresenter presenter;
    final long videoId;

    CreateMovieTask(DirectorMainPresenter presenter, long videoId) {
        this.presenter = presenter;
        this.videoId = videoId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The untyped base class passes Object[], which is cast to Void[] for the typed helper,
        // and the result is always null.
        return createMovieInBackground((Void[]) params);
    }

    protected Void createMovieInBackground(Void... params) {
        new CreateMovieDraftCleaner().clearDraft(videoId);
        return null;
    }
}
