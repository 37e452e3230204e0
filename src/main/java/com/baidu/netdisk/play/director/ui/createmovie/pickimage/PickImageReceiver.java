/*
 * Refreshes the activity's edited images layout with notifyDataSetChanged on any broadcast it
 * receives, without checking the action or extras.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PickImageReceiver extends BroadcastReceiver {
    final PickImageActivity activity;

    PickImageReceiver(PickImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.mEditImagesLayout.notifyDataSetChanged();
    }
}
