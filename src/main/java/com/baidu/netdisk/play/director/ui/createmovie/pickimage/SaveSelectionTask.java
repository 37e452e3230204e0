/*
 * Writes one image record for the current video in the background through the presenter's
 * insertImageRecord. addImage queues this once per selected image, after putting the key in its
 * set.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.kernel.net.NetAsyncTask;

class SaveSelectionTask extends NetAsyncTask {
    final PickImagePresenter presenter;
    /**
     * Holds a local path, or a cloud fsid as decimal text.
     */
    final String path;
    final boolean isLocal;

    SaveSelectionTask(PickImagePresenter presenter, String path, boolean isLocal) {
        this.presenter = presenter;
        this.path = path;
        this.isLocal = isLocal;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveSelection((Void[]) params);
    }

    protected Void saveSelection(Void... params) {
        presenter.insertImageRecord(path, isLocal);
        return null;
    }
}
