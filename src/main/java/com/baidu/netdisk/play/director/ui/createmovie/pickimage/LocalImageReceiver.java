/*
 * Passes local image selection broadcasts on to the local image fragment. Only the SELECT action
 * whose IS_LOCAL extra is true is handled, and its KEY extra goes to selectItem.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.play.localfile.PhotoAdapter;

class LocalImageReceiver extends BroadcastReceiver {
    final LocalImageFragment fragment;

    LocalImageReceiver(LocalImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.netdisk.action.SELECT")
                && intent.getBooleanExtra("com.baidu.netdisk.extra.IS_LOCAL", false)) {
            int position = intent.getIntExtra("com.baidu.netdisk.extra.POSITION", -1);
            String key = intent.getStringExtra("com.baidu.netdisk.extra.KEY");
            // A missing POSITION reads as -1 and is ignored, so only intents that carry a
            // non-negative position select anything.
            if (position >= 0) {
                ((PhotoAdapter) fragment.mAdapter).getItemPosition(position);
                fragment.selectItem(key);
            }
        }
    }
}
