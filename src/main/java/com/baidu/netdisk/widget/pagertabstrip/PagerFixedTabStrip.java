package com.baidu.netdisk.widget.pagertabstrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.widget.StyleableIds;

/**
 * A row of tabs of equal width, one per page of a ViewPager, with an indicator line under the
 * current tab that follows the pager as it scrolls. Tapping a tab shows its page. The strip
 * listens to the pager itself, so page changes are passed on to the listener given to
 * setOnPageChangeListener.
 */
public class PagerFixedTabStrip extends LinearLayout {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private final PageListener mPageListener = new PageListener();

    private final int mTabTextAppearance;
    private final int mTabPadding;
    private final int mIndicatorHeight;
    private final Paint mIndicatorPaint = new Paint();

    /** Page at the left of the visible area, and how far (0 to 1) the next page has come in. */
    private int mScrollPosition;
    private float mScrollOffset;

    public PagerFixedTabStrip(Context context) {
        this(context, null);
    }

    public PagerFixedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagerTabStrip);
        mTabTextAppearance = a.getResourceId(StyleableIds.PagerTabStrip_tab_textAppearance, 0);
        mTabPadding = a.getDimensionPixelSize(StyleableIds.PagerTabStrip_tab_padding, 0);
        mIndicatorHeight = a.getDimensionPixelSize(StyleableIds.PagerTabStrip_indicator_height,
                getResources().getDimensionPixelSize(R.dimen.tab_strip_indicator_height));
        mIndicatorPaint.setColor(a.getColor(StyleableIds.PagerTabStrip_indicator_color,
                getResources().getColor(R.color.tab_strip_indicator)));
        if (a.hasValue(StyleableIds.PagerTabStrip_tab_divider)) {
            setDividerDrawable(a.getDrawable(StyleableIds.PagerTabStrip_tab_divider));
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
        a.recycle();
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set first, and starts
     * following the pager. This replaces any page change listener set on the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(mPageListener);

        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter instanceof PagerTabProvider ? ((PagerTabProvider) adapter).getTab(i)
                    : createTextTab(adapter.getPageTitle(i));
            tab.setFocusable(true);
            tab.setOnClickListener(new TabClickListener(i));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F));
        }
        mScrollPosition = viewPager.getCurrentItem();
        mScrollOffset = 0F;
        selectTab(mScrollPosition);
    }

    /**
     * Receives the pager's page changes after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    private TextView createTextTab(CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        if (mTabTextAppearance != 0) {
            tab.setTextAppearance(getContext(), mTabTextAppearance);
        }
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0 || mScrollPosition >= getChildCount()) {
            return;
        }
        View current = getChildAt(mScrollPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between two pages the line slides from one tab towards the next.
        if (mScrollOffset > 0F && mScrollPosition + 1 < getChildCount()) {
            View next = getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        int height = getHeight();
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Without a scroll (a jump from code, or before layout) the line moves here.
            if (mScrollOffset == 0F) {
                mScrollPosition = position;
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager != null) {
                mScrollPosition = mViewPager.getCurrentItem();
                mScrollOffset = 0F;
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
