/*
 * Caches a cover row's image and check icon views so that EditCoverAdapter can reuse them through
 * the row's tag.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.widget.ImageView;

class ViewHolder {
    final EditCoverAdapter adapter;
    ImageView image;
    ImageView checkedIcon;

    ViewHolder(EditCoverAdapter adapter) {
        this.adapter = adapter;
    }
}
