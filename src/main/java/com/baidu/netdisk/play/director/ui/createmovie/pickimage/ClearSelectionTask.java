/*
 * Runs in the background and resets the selected music on every theme row whose theme_id is not 0,
 * by calling the presenter's clearMusicForTheme with 0.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;

class ClearSelectionTask extends NetAsyncTask {
    final PickImagePresenter presenter;

    ClearSelectionTask(PickImagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because clearSelection runs the task with new Void[0].
        return clearSelectionInBackground((Void[]) params);
    }

    protected Void clearSelectionInBackground(Void... params) {
        presenter.clearMusicForTheme(0);
        return null;
    }
}
