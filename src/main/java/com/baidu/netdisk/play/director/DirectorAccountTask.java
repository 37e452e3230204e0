/*
 * Points the director database at the logged-in account by replacing its stored uk with the
 * current one. The work can run as a NetAsyncTask or be called directly.
 */
package com.baidu.netdisk.play.director;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

/**
 * Task to change the storage for new user.
 */
class DirectorAccountTask extends NetAsyncTask {

    final AccountChangeListener listener;

    DirectorAccountTask(AccountChangeListener accountChangeListener) {
        this.listener = accountChangeListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Casts the raw params to Void[] and delegates, so the async path and a direct call do the
        // same work.
        return refreshDirectorStorage((Void[]) params);
    }

    protected Void refreshDirectorStorage(Void... params) {
        DirectorDbHelper2 mHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
        mHelper.replaceUk(AccountUtils.getInstance().getUk());
        return null;
    }

}
