/*
 * Click handler bound to one page: it passes its fixed position and the adapter's cursor to the
 * adapter's item listener. Both are read at click time, so a listener set later still applies.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

/**
 * Listener when click on a picture
 */
class ImageItemClickListener implements View.OnClickListener {
    final LoopViewPager.ImagePagerAdapter adapter;
    final int position;

    ImageItemClickListener(LoopViewPager.ImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.mOnItemClickListener != null){
            adapter.mOnItemClickListener.onItemClick(position, adapter.mCursor);
        }
    }
}
