/*
 * Passes cloud image selection broadcasts on to the fragment. Only the SELECT action with IS_LOCAL
 * false or absent is handled, and its KEY extra goes to selectItem.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloudImageReceiver extends BroadcastReceiver {
    final SubCloudImageFragment fragment;

    CloudImageReceiver(SubCloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.netdisk.action.SELECT")
                && !intent.getBooleanExtra("com.baidu.netdisk.extra.IS_LOCAL", false)) {
            int position = intent.getIntExtra("com.baidu.netdisk.extra.POSITION", -1);
            String key = intent.getStringExtra("com.baidu.netdisk.extra.KEY");
            // POSITION defaults to -1, so an intent without a non-negative position is dropped.
            if (position >= 0) {
                fragment.mImageAdapter.getItemPosition(position);
                fragment.selectItem(key);
            }
        }
    }
}
