/*
 * Applies a new item list to the activity's pager: it copies the shared list under that list's
 * lock, gives the copy to the adapter and rebuilds every page. When offset is positive the pager
 * then jumps without animation to position plus offset, so position 3 with offset 2 lands on page
 * 5.
 */
package com.baidu.netdisk.play.ui.preview;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;
import java.util.List;

class ItemListUpdateRunnable implements Runnable {
    final ImagePagerActivity activity;

    final List items;

    final int offset;

    final int position;


    ItemListUpdateRunnable(ImagePagerActivity activity, List items, int offset, int position) {
        this.activity = activity;
        this.items = items;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        ImagePagerAdapter pagerAdapter = (ImagePagerAdapter) activity.mPager.getAdapter();
        // Locking on items keeps writers that also lock it from changing the list during the copy,
        // and the adapter then owns its own copy.
        synchronized (items) {
            pagerAdapter.setItemList(new ArrayList(items));
        }
        pagerAdapter.notifyDataSetChanged();
        Logger.debug("ImagePagerActivity", "onPageSelected offset " + offset);
        if (offset > 0) {
            activity.mPager.setCurrentItem(position + offset, false);
        }
    }
}
