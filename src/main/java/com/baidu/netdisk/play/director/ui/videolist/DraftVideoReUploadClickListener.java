/*
 * Forwards a re-upload tap on a draft row to the holder's videoListView, with the whole
 * VideoDetailInfo captured when the listener was built.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;

class DraftVideoReUploadClickListener implements View.OnClickListener {
    final DraftVideoItemHolder owner;
    final VideoDetailInfo videoInfo;

    DraftVideoReUploadClickListener(DraftVideoItemHolder owner, VideoDetailInfo videoInfo) {
        this.owner = owner;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View view) {
        owner.videoListView.onVideoReUpload(videoInfo);
    }
}
