package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.baidu.netdisk.play.PlayStyleables;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Waterfall (staggered) list: adapter rows go into columns of equal width, each row into the
 * column that ends highest, while header and footer views span the whole width. The column count
 * comes from columnNumber, or landscapeColumnNumber in landscape; columnPaddingLeft/Right pad the
 * rows inside their column.
 * <p>
 * Each column keeps a top edge (where the row above the attached ones ends) and a bottom edge
 * (where the next row would start), so rows scrolled away and back land where they were.
 */
public class WaterFallListView extends InternalAbsListView {

    private static final int DEFAULT_COLUMN_NUMBER = 2;

    /**
     * Column recorded for header and footer rows.
     */
    private static final int FULL_WIDTH = -1;

    private static final int NO_COLUMN = -2;

    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    private final ArrayList<View> mFooterViews = new ArrayList<View>();

    private final int mPortraitColumnNumber;
    private final int mLandscapeColumnNumber;
    private final int mColumnPaddingLeft;
    private final int mColumnPaddingRight;

    private int mColumnCount;
    private int[] mColumnTops;
    private int[] mColumnBottoms;

    /**
     * Column each laid-out position went into, so it goes back there.
     */
    private final SparseIntArray mItemColumns = new SparseIntArray();

    /**
     * Position setSelection asked for, until the next layout.
     */
    private int mSelectionPosition = -1;

    public WaterFallListView(Context context) {
        this(context, null);
    }

    public WaterFallListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterFallListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, PlayStyleables.WallterFallListView, defStyle, 0);
        mPortraitColumnNumber = Math.max(1, a.getInt(PlayStyleables.WallterFallListView_columnNumber,
                DEFAULT_COLUMN_NUMBER));
        mLandscapeColumnNumber = Math.max(1, a.getInt(PlayStyleables.WallterFallListView_landscapeColumnNumber,
                mPortraitColumnNumber));
        mColumnPaddingLeft = a.getDimensionPixelSize(PlayStyleables.WallterFallListView_columnPaddingLeft, 0);
        mColumnPaddingRight = a.getDimensionPixelSize(PlayStyleables.WallterFallListView_columnPaddingRight, 0);
        a.recycle();
        setColumnCount(currentColumnNumber());
    }

    private int currentColumnNumber() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? mLandscapeColumnNumber : mPortraitColumnNumber;
    }

    private void setColumnCount(int count) {
        mColumnCount = count;
        mColumnTops = new int[count];
        mColumnBottoms = new int[count];
        Arrays.fill(mColumnTops, getPaddingTop());
        Arrays.fill(mColumnBottoms, getPaddingTop());
        mItemColumns.clear();
    }

    /**
     * Adds a full-width row above the adapter's rows. It cannot be tapped as an item.
     */
    public void addHeaderView(View v) {
        mHeaderViews.add(v);
        onFixedViewsChanged();
    }

    /**
     * Adds a full-width row below the adapter's rows. It cannot be tapped as an item.
     */
    public void addFooterView(View v) {
        mFooterViews.add(v);
        onFixedViewsChanged();
    }

    private void onFixedViewsChanged() {
        if (mAdapter != null) {
            // Positions after the new row moved, so their columns are chosen again.
            mItemColumns.clear();
            mDataSetObserver.onChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        resetList();
        mAdapter = new FixedViewsAdapter(mHeaderViews, mFooterViews, adapter);
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mItemCount = mAdapter.getCount();
        mRecycler.setViewTypeCount(mAdapter.getViewTypeCount());
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        if (mAdapter == null) {
            return;
        }
        mSelectionPosition = position;
        mLayoutMode = LAYOUT_SET_SELECTION;
        requestLayout();
    }

    /**
     * Lays the rows out afresh from the top: the columns are chosen again for every row. Used when
     * new rows came in at the head of the data.
     */
    public void resetListView() {
        stopScrolling();
        mItemColumns.clear();
        setSelection(0);
    }

    /**
     * Called when a layout after a data change starts at the given position, before the old
     * children go. Rows past the new end forget their columns.
     */
    protected void onLayoutSync(int syncPosition) {
        for (int i = mItemColumns.size() - 1; i >= 0; i--) {
            if (mItemColumns.keyAt(i) >= mItemCount) {
                mItemColumns.removeAt(i);
            }
        }
    }

    /**
     * Top at which the row at the given position goes when rows are added downwards: the bottom
     * of its column, or for a full-width row the lowest column bottom.
     */
    protected int getItemTop(int itemIndex) {
        return naturalTop(columnFor(itemIndex));
    }

    private int naturalTop(int column) {
        return column == FULL_WIDTH ? max(mColumnBottoms) : mColumnBottoms[column];
    }

    /**
     * The column a position goes into: the one it had, or the column that ends highest.
     */
    private int columnFor(int position) {
        int column = rememberedColumn(position);
        if (column != NO_COLUMN) {
            return column;
        }
        if (isFixedView(position)) {
            return FULL_WIDTH;
        }
        int best = 0;
        for (int i = 1; i < mColumnCount; i++) {
            if (mColumnBottoms[i] < mColumnBottoms[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The column the position had, or NO_COLUMN when it had none or the row there changed kind
     * (a footer position that now holds an adapter row, for example).
     */
    private int rememberedColumn(int position) {
        int column = mItemColumns.get(position, NO_COLUMN);
        if (column == NO_COLUMN || column >= mColumnCount || (column == FULL_WIDTH) != isFixedView(position)) {
            return NO_COLUMN;
        }
        return column;
    }

    private boolean isFixedView(int position) {
        int headers = mHeaderViews.size();
        return position < headers || position >= mItemCount - mFooterViews.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthSize = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void layoutChildren() {
        if (mBlockLayoutRequests) {
            return;
        }
        mBlockLayoutRequests = true;
        try {
            invalidate();
            if (mAdapter == null || mItemCount == 0) {
                resetList();
                invokeOnItemScrollListener();
                return;
            }
            final int listTop = getPaddingTop();
            final int childCount = getChildCount();

            int columns = currentColumnNumber();
            if (columns != mColumnCount) {
                setColumnCount(columns);
            }

            int first;
            int[] tops;
            if (mLayoutMode == LAYOUT_SET_SELECTION && mSelectionPosition >= 0) {
                first = Math.min(mSelectionPosition, mItemCount - 1);
                tops = new int[mColumnCount];
                Arrays.fill(tops, listTop);
            } else if (childCount > 0) {
                first = Math.min(mFirstPosition, mItemCount - 1);
                tops = mColumnTops.clone();
            } else {
                first = 0;
                tops = new int[mColumnCount];
                Arrays.fill(tops, listTop);
            }

            final boolean dataChanged = mDataChanged;
            if (dataChanged) {
                onLayoutSync(first);
            }

            // The old children are kept detached: unchanged data takes them back by position,
            // changed data gives them to the adapter to bind again.
            View[] oldChildren = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                oldChildren[i] = child;
                ((LayoutParams) child.getLayoutParams()).detached = true;
                if (dataChanged) {
                    mRecycler.addScrapView(child);
                } else {
                    mRecycler.addActiveView(mFirstPosition + i, child);
                }
            }
            detachAllViewsFromParent();

            mFirstPosition = first;
            System.arraycopy(tops, 0, mColumnTops, 0, mColumnCount);
            System.arraycopy(tops, 0, mColumnBottoms, 0, mColumnCount);
            fillDown(first);
            fillUp(first - 1);
            correctEnds();

            for (View old : oldChildren) {
                LayoutParams lp = (LayoutParams) old.getLayoutParams();
                if (lp.detached) {
                    lp.detached = false;
                    old.setPressed(false);
                    removeDetachedView(old, false);
                    mRecycler.addScrapView(old);
                }
            }
            mRecycler.clearActiveViews();

            mLayoutMode = LAYOUT_NORMAL;
            mSelectionPosition = -1;
            mDataChanged = false;
            if (mTouchMode != TOUCH_MODE_TAP && mTouchMode != TOUCH_MODE_DONE_WAITING) {
                mSelectorRect.setEmpty();
            }
        } finally {
            mBlockLayoutRequests = false;
        }
        invokeOnItemScrollListener();
    }

    /**
     * Drops every row and starts again at position 0.
     */
    private void resetList() {
        removeAllViewsInLayout();
        mRecycler.clear();
        mFirstPosition = 0;
        mDataChanged = false;
        mSelectionPosition = -1;
        mLayoutMode = LAYOUT_NORMAL;
        mItemColumns.clear();
        Arrays.fill(mColumnTops, getPaddingTop());
        Arrays.fill(mColumnBottoms, getPaddingTop());
        mSelectorRect.setEmpty();
        invalidate();
    }

    /**
     * Adds rows from the given position down while a column still ends above the list's bottom.
     */
    private void fillDown(int position) {
        final int end = getHeight() - getPaddingBottom();
        while (position < mItemCount) {
            int column = columnFor(position);
            int top = getItemTop(position);
            int shift = top - naturalTop(column);
            if (shift != 0) {
                // A subclass moved this row: the rows after it move along, and so does the start
                // of the content when this is the first row.
                for (int i = 0; i < mColumnCount; i++) {
                    mColumnBottoms[i] += shift;
                    if (getChildCount() == 0) {
                        mColumnTops[i] += shift;
                    }
                }
            }
            if (top >= end) {
                break;
            }
            addRow(position, column, top, true);
            position++;
        }
    }

    /**
     * Adds rows from the given position up while a column still starts below the list's top.
     */
    private void fillUp(int position) {
        final int start = getPaddingTop();
        while (position >= 0 && max(mColumnTops) > start) {
            int column = rememberedColumn(position);
            if (column == NO_COLUMN) {
                column = isFixedView(position) ? FULL_WIDTH : lowestTopColumn();
            }
            int bottom = column == FULL_WIDTH ? min(mColumnTops) : mColumnTops[column];
            addRow(position, column, bottom, false);
            mFirstPosition = position;
            position--;
        }
    }

    private int lowestTopColumn() {
        int best = 0;
        for (int i = 1; i < mColumnCount; i++) {
            if (mColumnTops[i] > mColumnTops[best]) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Closes a gap left at either end after a layout: rows below an empty top move up, rows
     * above an empty bottom move down as far as the first row allows.
     */
    private void correctEnds() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        final int listTop = getPaddingTop();
        final int listBottom = getHeight() - getPaddingBottom();
        final int top = getScrollChildTop();
        final int bottom = getScrollChildBottom();
        if (mFirstPosition == 0 && top > listTop) {
            offsetRows(listTop - top);
            fillDown(mFirstPosition + getChildCount());
        } else if (mFirstPosition + childCount == mItemCount && bottom < listBottom) {
            int delta = listBottom - bottom;
            if (mFirstPosition == 0) {
                delta = Math.min(delta, listTop - top);
            }
            if (delta > 0) {
                offsetRows(delta);
                fillUp(mFirstPosition - 1);
            }
        }
    }

    private void offsetRows(int offset) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).offsetTopAndBottom(offset);
        }
        onChildrenOffset(offset);
    }

    /**
     * Gets the row's view, measures it for its column and places it with its top (downwards) or
     * its bottom (upwards) at the given edge.
     */
    private void addRow(int position, int column, int edge, boolean flowDown) {
        View child = mRecycler.getActiveView(position);
        final boolean reused = child != null;
        if (!reused) {
            int viewType = mAdapter.getItemViewType(position);
            View scrap = viewType == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    ? null : mRecycler.getScrapView(viewType);
            child = mAdapter.getView(position, scrap, this);
            if (scrap != null && scrap != child) {
                mRecycler.addScrapView(scrap);
            }
        }

        ViewGroup.LayoutParams params = child.getLayoutParams();
        LayoutParams lp;
        if (params == null) {
            lp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!checkLayoutParams(params)) {
            lp = (LayoutParams) generateLayoutParams(params);
        } else {
            lp = (LayoutParams) params;
        }
        lp.viewType = mAdapter.getItemViewType(position);

        if (lp.detached) {
            lp.detached = false;
            attachViewToParent(child, flowDown ? -1 : 0, lp);
        } else {
            addViewInLayout(child, flowDown ? -1 : 0, lp, true);
        }

        final int listWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int columnWidth = listWidth / mColumnCount;
        final int width;
        final int left;
        if (column == FULL_WIDTH) {
            width = listWidth;
            left = getPaddingLeft();
        } else {
            width = Math.max(0, columnWidth - mColumnPaddingLeft - mColumnPaddingRight);
            left = getPaddingLeft() + column * columnWidth + mColumnPaddingLeft;
        }
        if (!reused || child.isLayoutRequested() || child.getMeasuredWidth() != width) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
        }
        final int height = child.getMeasuredHeight();
        final int top = flowDown ? edge : edge - height;
        child.layout(left, top, left + width, top + height);
        if (mCachingStarted && !child.isDrawingCacheEnabled()) {
            child.setDrawingCacheEnabled(true);
        }

        if (column == FULL_WIDTH) {
            if (flowDown) {
                Arrays.fill(mColumnBottoms, top + height);
            } else {
                Arrays.fill(mColumnTops, top);
            }
        } else if (flowDown) {
            mColumnBottoms[column] = top + height;
        } else {
            mColumnTops[column] = top;
        }
        mItemColumns.put(position, column);
    }

    @Override
    void fillGap(boolean down) {
        if (down) {
            fillDown(mFirstPosition + getChildCount());
        } else {
            fillUp(mFirstPosition - 1);
        }
        // A move that reached an end in the middle of the step may have gone past it.
        correctEnds();
    }

    @Override
    void onChildrenOffset(int offset) {
        for (int i = 0; i < mColumnCount; i++) {
            mColumnTops[i] += offset;
            mColumnBottoms[i] += offset;
        }
    }

    @Override
    void onChildScrappedOff(View child, int position, boolean above) {
        int column = mItemColumns.get(position, NO_COLUMN);
        if (column == NO_COLUMN || column >= mColumnCount) {
            return;
        }
        // The column's edge moves to where the removed row was, so the row comes back there.
        if (above) {
            if (column == FULL_WIDTH) {
                Arrays.fill(mColumnTops, child.getBottom());
            } else {
                mColumnTops[column] = child.getBottom();
            }
        } else if (column == FULL_WIDTH) {
            Arrays.fill(mColumnBottoms, child.getTop());
        } else {
            mColumnBottoms[column] = child.getTop();
        }
    }

    private static int max(int[] values) {
        int result = values[0];
        for (int value : values) {
            result = Math.max(result, value);
        }
        return result;
    }

    private static int min(int[] values) {
        int result = values[0];
        for (int value : values) {
            result = Math.min(result, value);
        }
        return result;
    }

    /**
     * The header views, then the adapter's rows, then the footer views. Header and footer rows
     * have the id -1 and cannot be tapped as items.
     */
    private static final class FixedViewsAdapter implements ListAdapter {
        private final ArrayList<View> mHeaders;
        private final ArrayList<View> mFooters;
        private final ListAdapter mAdapter;

        FixedViewsAdapter(ArrayList<View> headers, ArrayList<View> footers, ListAdapter adapter) {
            mHeaders = headers;
            mFooters = footers;
            mAdapter = adapter;
        }

        private int adapterCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        /**
         * Position within the wrapped adapter, or -1 for a header or footer row.
         */
        private int adapterPosition(int position) {
            int adjusted = position - mHeaders.size();
            return adjusted >= 0 && adjusted < adapterCount() ? adjusted : -1;
        }

        @Override
        public int getCount() {
            return mHeaders.size() + adapterCount() + mFooters.size();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 && mAdapter.isEnabled(adjusted);
        }

        @Override
        public Object getItem(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? mAdapter.getItem(adjusted) : null;
        }

        @Override
        public long getItemId(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? mAdapter.getItemId(adjusted) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mHeaders.size()) {
                return mHeaders.get(position);
            }
            int adjusted = adapterPosition(position);
            if (adjusted >= 0) {
                return mAdapter.getView(adjusted, convertView, parent);
            }
            return mFooters.get(position - mHeaders.size() - adapterCount());
        }

        @Override
        public int getItemViewType(int position) {
            int adjusted = adapterPosition(position);
            return adjusted >= 0 ? mAdapter.getItemViewType(adjusted) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapterCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
