/*
 * Pull list that draws a floating header over its rows and tells its adapter how many grid columns
 * fit. Measuring sizes the header and works out the columns. Layout places the header and asks the
 * adapter for the header state of the first visible item. Drawing paints the header after the
 * rows, so it sits on top. The adapter must implement PinnedHeaderAdapter.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.baidu.netdisk.play.PlayStyleables;
import com.baidu.netdisk.play.director.ui.widget.PullListView;

public class PinnedHeaderGridItemListView extends PullListView {
    private static final String TAG = "PinnedHeaderGridItemListView";

    private View mPinnedHeaderView;

    private boolean mPinnedHeaderViewVisible;

    private int mPinnedHeaderViewWidth;

    private int mPinnedHeaderViewHeight;

    private PinnedHeaderAdapter mAdapter;

    private float mColumnWidth;

    private float mSideWidth;

    public PinnedHeaderGridItemListView(Context context) {
        super(context);
    }

    public PinnedHeaderGridItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styled attributes 0 and 1 give the column width and the side width in pixels, defaulting
        // to 50 px each. With the one-argument constructor both stay 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PlayStyleables.TimelineImagesLayout);
        mColumnWidth = (float)typedArray.getDimensionPixelSize(0, 50);
        mSideWidth = (float)typedArray.getDimensionPixelSize(1, 50);
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPinnedHeaderView != null) {
            measureChild(mPinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            mPinnedHeaderViewWidth = mPinnedHeaderView.getMeasuredWidth();
            mPinnedHeaderViewHeight = mPinnedHeaderView.getMeasuredHeight();
        }

        float width = MeasureSpec.getSize(widthMeasureSpec) - mSideWidth;
        // Example: width 720, side 50, column 100 gives 670 / 100, truncated to 6 columns. A zero
        // column width gives 0 columns instead of dividing by zero.
        int columnNum = mColumnWidth == 0 ? 0:(int)(width / mColumnWidth);
        // The support library's ViewPager (r7) measures a page as it adds it, before the fragment
        // has set the adapter in onViewCreated; the next measure sets the columns then.
        if (getAdapter() != null) {
            ((PinnedHeaderAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).setColumnNum(columnNum);
        }
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);

        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    public void setPinnedHeaderView(View view) {
        mPinnedHeaderView = view;

        // Disable vertical fading when the pinned header is present
        if (mPinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers measure and layout, so the new header gets its size and position.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPinnedHeaderView != null) {
            mPinnedHeaderView.layout(0, 0, mPinnedHeaderViewWidth, mPinnedHeaderViewHeight);
            // The expression works out to first visible position minus header count. For example,
            // first visible 3 with 2 headers gives position 1.
            configureHeaderView(getFirstVisiblePosition() - 1 - (getHeaderViewsCount() - 1));
        }
    }

    public void configureHeaderView(int position) {
        if (mPinnedHeaderView == null) {
            return;
        }

        // Expects 0, 1 or 2. Any other value leaves the visibility flag as it was.
        int state = mAdapter.getPinnedHeaderState(position);

        switch (state) {
            // 不显示头部
            case 0: {
                mPinnedHeaderViewVisible = false;
                break;
            }

            // 头部固定在顶端
            case 1: {
                mAdapter.configurePinnedHeader(mPinnedHeaderView, position);
                // Layout runs again only when the header has moved, to avoid needless work.
                if (mPinnedHeaderView.getTop() != 0) {
                    mPinnedHeaderView.layout(0, 0, mPinnedHeaderViewWidth, mPinnedHeaderViewHeight);
                }
                mPinnedHeaderViewVisible = true;
                break;
            }

            // 头部被下一组推上去
            case 2: {
                View firstView = getChildAt(0);
                if (null == firstView)
                    break;

                int bottom = firstView.getBottom();
                int headerHeight = mPinnedHeaderView.getHeight();
                int y;
                if (bottom < headerHeight) {
                    // Example: first row bottom 30, header height 50 gives y = -20. The header
                    // spans -20 to 30, so its bottom follows the row's bottom as the row scrolls
                    // away.
                    y = (bottom - headerHeight);
                } else {
                    y = 0;
                }
                mAdapter.configurePinnedHeader(mPinnedHeaderView, position);
                if (mPinnedHeaderView.getTop() != y) {
                    mPinnedHeaderView.layout(0, y, mPinnedHeaderViewWidth, mPinnedHeaderViewHeight + y);
                }
                mPinnedHeaderViewVisible = true;
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedHeaderViewVisible) {
            // The header is not a real child, so it is drawn here by hand after the rows.
            drawChild(canvas, mPinnedHeaderView, getDrawingTime());
        }
    }
}
