/*
 * Click handler that submits answer code 3 for the activity's current video through its presenter.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class DraftInquireFirstClickListener implements View.OnClickListener {

    final DraftInquireActivity activity;

    DraftInquireFirstClickListener(DraftInquireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The video id is read from the activity at click time.
        activity.mPresenter.submitInquireAnswer(activity.mVideoId, 3);
    }
}
