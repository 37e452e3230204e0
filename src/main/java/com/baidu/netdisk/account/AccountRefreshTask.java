/*
 * Runs AccountUtils.commitToProvider on an AsyncTask background thread; the task takes no input
 * and reports no progress or result.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

class AccountRefreshTask extends AsyncTask<Void, Void, Void> {

    final AccountUtils accountUtils;

    AccountRefreshTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(Void... params) {
        accountUtils.commitToProvider();
        return null;
    }

}
