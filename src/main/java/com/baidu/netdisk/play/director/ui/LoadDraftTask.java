/*
 * Runs DirectorMainPresenter.queryDraft off the main thread and routes the result on the main
 * thread. A found draft makes the view show the create-video option dialog, while null sends the
 * view straight to image picking.
 */
package com.baidu.netdisk.play.director.ui;

import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;

class LoadDraftTask extends NetAsyncTask {
    final DirectorMainPresenter presenter;

    LoadDraftTask(DirectorMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The untyped base class supplies Object[], which is cast to Void[] for the typed helper.
        return loadDraftInBackground((Void[]) params);
    }

    protected VideoDetailInfo loadDraftInBackground(Void... params) {
        return presenter.queryDraft();
    }

    @Override
    protected void onPostExecute(Object videoDetailInfo) {
        // The untyped base class hands over an Object, which is cast back to VideoDetailInfo here.
        onDraftLoaded((VideoDetailInfo)videoDetailInfo);
    }

    protected void onDraftLoaded(VideoDetailInfo videoDetailInfo) {
        super.onPostExecute(videoDetailInfo);
        if (videoDetailInfo != null) {
            presenter.view.showCreateVideoOptionDialog(videoDetailInfo);
        } else {
            presenter.view.forwardToPickImageActivity();
        }
    }
}
