/*
 * Records a thumbnail for an already valid video in the background. It opens DirectorDbHelper2 for
 * the current account's getBduss() value and calls insertVideoThumbnail with the video id, the key
 * and its local flag. addImage runs it only for the first image of an empty selection.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

class UpdateImageTask extends NetAsyncTask {
    final PickImagePresenter presenter;
    final String path;
    final boolean isLocal;

    UpdateImageTask(PickImagePresenter presenter, String path, boolean isLocal) {
        this.presenter = presenter;
        this.path = path;
        this.isLocal = isLocal;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return updateImage((Void[]) params);
    }

    protected Void updateImage(Void... params) {
        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
        dbHelper.insertVideoThumbnail(presenter.getVideoId(), path, isLocal);
        return null;
    }
}
