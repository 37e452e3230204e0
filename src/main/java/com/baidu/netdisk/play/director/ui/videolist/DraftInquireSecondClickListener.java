/*
 * Click handler that submits answer code 2 for the activity's current video through its presenter.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class DraftInquireSecondClickListener implements View.OnClickListener {

    final DraftInquireActivity activity;

    DraftInquireSecondClickListener(DraftInquireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The video id is read from the activity when the click happens.
        activity.mPresenter.submitInquireAnswer(activity.mVideoId, 2);
    }
}
