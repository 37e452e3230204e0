/*
 * Click handler that closes the draft inquiry activity and then adds one to a named statistics
 * counter for that close.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class DraftInquireCloseClickListener implements View.OnClickListener {

    final DraftInquireActivity activity;

    DraftInquireCloseClickListener(DraftInquireActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // The count still runs after finish(), because finish() only asks the activity to close.
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_draft_inquire_close_count");
    }
}
