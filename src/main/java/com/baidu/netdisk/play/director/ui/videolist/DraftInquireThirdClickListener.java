/*
 * Click handler that submits answer code 1 for the activity's current video through its presenter.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class DraftInquireThirdClickListener implements View.OnClickListener {

    final DraftInquireActivity activity;

    DraftInquireThirdClickListener(DraftInquireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The video id is read from the activity at click time.
        activity.mPresenter.submitInquireAnswer(activity.mVideoId, 1);
    }
}
