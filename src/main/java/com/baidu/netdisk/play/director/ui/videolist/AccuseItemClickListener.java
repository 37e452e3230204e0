/*
 * Row click handler that sends an accuse request for a fixed video to the fragment's presenter,
 * using the clicked row's id as the reason code.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 选择具体举报理由
 */
class AccuseItemClickListener implements AdapterView.OnItemClickListener {

    final BaseVideoFragment fragment;
    final long videoId;

    AccuseItemClickListener(BaseVideoFragment fragment, long id) {
        this.fragment = fragment;
        videoId = id;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("BaseVideoFragment", " DDBG onVideoAccuse id:" + (int) id + "  vid:" + videoId);
        // The long row id is cast to int here and in the log above, so the logged reason always
        // matches the value sent.
        fragment.mVideoListPresenter.accuseVideo(videoId, (int) id);
    }
}
