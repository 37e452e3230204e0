/*
 * Deletes the stored account entries from the anonymous config storage on an AsyncTask background
 * thread, then calls commit once. The task takes no input and returns nothing, so callers only
 * start it and do not wait on it.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

class ClearAccountConfigTask extends AsyncTask<Void, Void, Void> {

    final AccountUtils accountUtils;

    ClearAccountConfigTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(Void... params) {
        clearAccountConfig();
        return null;
    }
    /**
     * Removes sixteen keys one at a time through the shared singleton; any new account key must be
     * removed here, before the single commit, to be cleared with the others.
     */
    private void clearAccountConfig() {
        AnonymousConfigStorage.getInstance().remove("account_name");
        AnonymousConfigStorage.getInstance().remove("account_uid");
        AnonymousConfigStorage.getInstance().remove("account_phone");
        AnonymousConfigStorage.getInstance().remove("account_bduss");
        AnonymousConfigStorage.getInstance().remove("account_ptoken");
        AnonymousConfigStorage.getInstance().remove("account_stoken");
        AnonymousConfigStorage.getInstance().remove("account_auth");
        AnonymousConfigStorage.getInstance().remove("account_weakpass");
        AnonymousConfigStorage.getInstance().remove("account_email");
        AnonymousConfigStorage.getInstance().remove("account_os_type");
        AnonymousConfigStorage.getInstance().remove("account_os_sex");
        AnonymousConfigStorage.getInstance().remove("account_os_headurl");
        AnonymousConfigStorage.getInstance().remove("account_os_is_binded");
        AnonymousConfigStorage.getInstance().remove("account_os_username");
        AnonymousConfigStorage.getInstance().remove("account_type");
        AnonymousConfigStorage.getInstance().remove("frist_login");
        // Called once after all removals rather than after each key.
        AnonymousConfigStorage.getInstance().commit();
    }
}
