/*
 * Drives the header pager's auto-scroll loop: each message advances the pager one item unless it
 * is being touched, then queues the next message 5000 ms later; once mStopScroll is set nothing is
 * queued and the loop ends.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.os.Message;

import com.baidu.netdisk.kernel.util.WeakRefHandler;

/**
 * Handler for autoscroll
 */
class AutoScrollHandler extends WeakRefHandler<AutoScrollHeaderView> {

    public AutoScrollHandler(AutoScrollHeaderView data) {
        super(data);
    }

    @Override
    protected void onMessage(AutoScrollHeaderView data, Message msg) {
        if (!data.mStopScroll) {
            int current = data.mViewPager.getCurrentItem();
            // With a real count of 4, item 4000 wraps back to 0; any other item just advances by
            // one.
            if (current == data.mPagerAdapter.getRealCount() * 1000) {
                current = 0;
            } else {
                current ++;
            }

            if(!data.mViewPager.isTouching()) {
                data.mViewPager.setCurrentItem(current);
            }
            data.mHandler.sendEmptyMessageDelayed(0, 5000L);
        }
    }
}
