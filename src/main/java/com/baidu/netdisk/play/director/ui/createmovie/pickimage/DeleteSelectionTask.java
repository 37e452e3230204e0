/*
 * Removes one image record for the current video in the background, using the presenter's
 * deleteImageRecord with the stored key and local flag. removeImage queues this task after it
 * updates the in-memory set.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;

class DeleteSelectionTask extends NetAsyncTask {
    final PickImagePresenter presenter;
    /**
     * Holds a local file path, or a cloud fsid as decimal text when isLocal is false.
     */
    final String path;
    final boolean isLocal;

    DeleteSelectionTask(PickImagePresenter presenter, String path, boolean isLocal) {
        this.presenter = presenter;
        this.path = path;
        this.isLocal = isLocal;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return deleteSelection((Void[]) params);
    }

    protected Void deleteSelection(Void... params) {
        presenter.deleteImageRecord(path, isLocal);
        return null;
    }
}
