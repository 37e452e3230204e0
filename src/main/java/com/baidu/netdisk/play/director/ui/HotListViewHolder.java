/*
 * Holds the cover, title, icon and avatar views of one hot-list row so the adapter can reuse them.
 * The adapter reference is only stored.
 */
package com.baidu.netdisk.play.director.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.play.director.ui.widget.ResizeImageView;
import com.baidu.netdisk.play.ui.widget.CircleImageView;

class HotListViewHolder {
    final HotListAdapter adapter;
    public ResizeImageView coverView;
    public TextView titleView;
    public ImageView iconView;
    public CircleImageView avatarView;

    HotListViewHolder(HotListAdapter adapter) {
        this.adapter = adapter;
    }
}
