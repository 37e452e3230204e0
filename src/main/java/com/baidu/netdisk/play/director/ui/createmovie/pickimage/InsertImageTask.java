/*
 * Creates the database record for a new video in the background. It opens DirectorDbHelper2 for
 * the current account's getBduss() value and calls insertVideo with the presenter's video id, the
 * first image key and its local flag.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

class InsertImageTask extends NetAsyncTask {
    final PickImagePresenter presenter;
    final String path;
    final boolean isLocal;

    InsertImageTask(PickImagePresenter presenter, String path, boolean isLocal) {
        this.presenter = presenter;
        this.path = path;
        this.isLocal = isLocal;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return insertImage((Void[]) params);
    }

    protected Void insertImage(Void... params) {
        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
        // addImage assigns the temporary id before it starts this task, so getVideoId returns that
        // id here.
        dbHelper.insertVideo(presenter.getVideoId(), path, isLocal);
        return null;
    }
}
