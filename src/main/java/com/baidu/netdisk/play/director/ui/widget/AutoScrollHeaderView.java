/*
 * Hosts a looping image slideshow with a page indicator: a LoopViewPager sized to half the screen,
 * fed by a cursor-backed ImagePagerAdapter. Data arrives through setCursor, which swaps the
 * adapter's cursor and rebuilds the indicator with the real item count. Automatic paging is driven
 * by handler message 0: resumeScroll posts it after the interval and stopScroll removes it, with
 * mStopScroll guarding against double posting. Selected pager positions are folded back into the
 * real item range so the indicator matches.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.widget.PageIndexView;

/**
 * 自动切换的幻灯片View
 */
public class AutoScrollHeaderView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "AutoScrollHeaderView";

    private PageIndexView mIndexView; // 指示器

    LoopViewPager mViewPager;

    LoopViewPager.ImagePagerAdapter mPagerAdapter;

    /**
     * Delay in milliseconds before the auto-scroll message is delivered: 5000 ms is 5 seconds.
     */
    private static final int SCROLL_INTERVAL = 5000; // 自动循环间隔时间

    private static final int MAX_SCROLL = 1000;

    /**
     * Starts true so that the resumeScroll call at the end of init passes its guard and posts the
     * first message.
     */
    boolean mStopScroll = true;

    Handler mHandler = new AutoScrollHandler(this);

    public AutoScrollHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoScrollHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    public AutoScrollHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_pager_layout, this);
        mViewPager = (LoopViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        LayoutParams viewPagerParam = (LayoutParams) mViewPager.getLayoutParams();
        viewPagerParam.width = LayoutParams.MATCH_PARENT;
        // The pager height is half the screen size, the same value the adapter uses as its default
        // image height.
        viewPagerParam.height = DisplayUtils.getScreenSize() / 2;
        mViewPager.setLayoutParams(viewPagerParam);
        // The adapter starts with no cursor, so it reports zero pages until setCursor supplies
        // data.
        mPagerAdapter = new LoopViewPager.ImagePagerAdapter(context, null);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mIndexView = (PageIndexView) findViewById(R.id.page_index_view);
        resumeScroll();
    }

    public void setOnItemClickListener(AutoScrollHeaderView.OnItemClickListener listener) {
        mPagerAdapter.setOnItemClickListener(listener);
    }

    public void setCursor(Cursor cursor) {
        mPagerAdapter.swapCursor(cursor);
        // A null cursor still empties the adapter, but the indicator keeps its previous count
        // because it is only rebuilt for a non-null cursor.
        if (cursor != null) {
            Logger.log(TAG, "setCursor " + cursor.getCount() + " " + mViewPager.getCurrentItem());
            mIndexView.initIndexView(mPagerAdapter.getRealCount());
        }
    }

    public void stopScroll() {
        mStopScroll = true;
        // Removes any pending message 0, so no further auto-scroll tick arrives until resumeScroll
        // posts a new one.
        mHandler.removeMessages(0);
    }

    public void resumeScroll() {
        // The flag keeps at most one delayed message queued from here: two resumeScroll calls in a
        // row post only once.
        if (mStopScroll) {
            mStopScroll = false;
            mHandler.sendEmptyMessageDelayed(0, SCROLL_INTERVAL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter reports Integer.MAX_VALUE pages, so the pager position is mapped onto the
        // real items. For example, with 3 images, position 7 becomes 7 % 3 = 1.
        if (position >= mPagerAdapter.getRealCount()) {
            position = position % mPagerAdapter.getRealCount();
        }
        mIndexView.selectedIndexView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 幻灯片 item 的单击事件设置
     */
    public interface OnItemClickListener {

        /**
         * item点击事件
         *
         * @param position item的位置
         * @param cursor   数据集
         */
        void onItemClick(int position, Cursor cursor);
    }
}
