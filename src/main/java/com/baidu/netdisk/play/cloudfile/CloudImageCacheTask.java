/*
 * Clears the stored cloud image cache of the account that is signed in when it runs. It builds a
 * provider helper from that account's bduss and hands it the application context. The fragment
 * starts it on a new thread on each stop.
 */
package com.baidu.netdisk.play.cloudfile;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProviderHelper;
import com.baidu.netdisk.play.NetDiskPlayApplication;

/**
 * Runs the cloud image cache work of the current account in the background.
 * 
 */
class CloudImageCacheTask implements Runnable {

    final CloudImageFragment fragment;

    CloudImageCacheTask(CloudImageFragment cloudImageFragment) {
        this.fragment = cloudImageFragment;
    }

    @Override
    public void run() {
        final String bduss = AccountUtils.getInstance().getBduss();

        CloudImageProviderHelper provider = new CloudImageProviderHelper(bduss);
        provider.clearCache(NetDiskPlayApplication.getInstance());
    }

}
