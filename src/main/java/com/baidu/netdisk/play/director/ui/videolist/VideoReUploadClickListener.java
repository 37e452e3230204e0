/*
 * Sends a re-upload tap on a draft row to the holder's videoListView, with the VideoDetailInfo
 * stored when this listener was created.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;

class VideoReUploadClickListener implements View.OnClickListener {
    final DraftVideoItemHolder owner;
    final VideoDetailInfo videoInfo;

    VideoReUploadClickListener(DraftVideoItemHolder owner, VideoDetailInfo videoInfo) {
        this.owner = owner;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View view) {
        owner.videoListView.onVideoReUpload(videoInfo);
    }
}
