/*
 * Handles the retry button shown for SERVER_ERROR_NO_SPACE rows, asking the holder's videoListView
 * to re-create the row's video along with the account nickname read at click time.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

import com.baidu.netdisk.account.AccountUtils;

class ReCreateClickListener implements View.OnClickListener {

    final DraftVideoItemHolder owner;

    final long videoId;


    ReCreateClickListener(DraftVideoItemHolder owner, long videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        owner.videoListView.onVideoReCreate(videoId,
                AccountUtils.getInstance().getNickName());
    }
}
