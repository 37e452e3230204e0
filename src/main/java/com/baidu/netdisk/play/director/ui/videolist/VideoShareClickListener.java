/*
 * Carries the share data read from the row's cursor at bind time, so a tap shares the item the row
 * was bound to even after the cursor has moved.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class VideoShareClickListener implements View.OnClickListener {
    final PersonalVideoItemHolder holder;
    final long uk;
    final String nickname;
    final String description;
    final String shortUrl;
    final String thumbnail;

    VideoShareClickListener(PersonalVideoItemHolder holder, long uk, String nickname,
                            String description, String shortUrl, String thumbnail) {
        this.holder = holder;
        this.uk = uk;
        this.nickname = nickname;
        this.description = description;
        this.shortUrl = shortUrl;
        this.thumbnail = thumbnail;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped when no videoListView is attached; otherwise the author uk, nickname,
        // description, short URL and thumbnail go to onVideoShare in that order.
        if (holder.videoListView != null) {
            holder.videoListView.onVideoShare(uk, nickname, description, shortUrl, thumbnail);
        }
    }
}
