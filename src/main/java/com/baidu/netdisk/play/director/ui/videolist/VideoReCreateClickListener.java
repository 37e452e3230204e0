/*
 * Forwards a re-create tap on a draft row to videoListView with the video id and the current
 * account's nickname, which is read at click time rather than at bind time.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.account.AccountUtils;

class VideoReCreateClickListener implements View.OnClickListener {
    final DraftVideoItemHolder owner;
    final long videoId;

    VideoReCreateClickListener(DraftVideoItemHolder owner, long videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        owner.videoListView.onVideoReCreate(videoId, AccountUtils.getInstance().getNickName());
    }
}
