/*
 * Handles taps in a two-entry action list bound to one draft video. The first entry processes the
 * draft through the fragment's presenter, and the second opens editing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class DraftVideoItemClickListener implements AdapterView.OnItemClickListener {
    final MyDraftVideoListFragment fragment;
    final VideoDetailInfo videoInfo;

    DraftVideoItemClickListener(MyDraftVideoListFragment fragment, VideoDetailInfo videoInfo) {
        this.fragment = fragment;
        this.videoInfo = videoInfo;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View parentView, int pos, long id) {
        // Positions other than 0 and 1 do nothing.
        if (pos == 0) {
            fragment.mVideoListPresenter.processDraft(fragment.getActivity(), videoInfo);
        } else if (pos == 1) {
            fragment.mVideoListPresenter.editVideo(fragment.getActivity(), videoInfo);
            // Only the edit action is counted in statistics.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_edit_count");
        }
    }
}
