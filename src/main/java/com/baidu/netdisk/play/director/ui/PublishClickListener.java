/*
 * Passes a click on its view to DirectorMainActivity.publishVideo and keeps no state of its own.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
    final DirectorMainActivity activity;

    PublishClickListener(DirectorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.publishVideo();
    }
}
