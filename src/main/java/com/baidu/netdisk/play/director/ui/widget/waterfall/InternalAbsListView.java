package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;

import com.baidu.netdisk.play.PlayStyleables;

import java.util.ArrayList;

/**
 * Scrolling list base in the manner of android.widget.AbsListView: touch scrolling, flings, taps
 * on rows with a pressed selector, the scroll listener and the recycling of row views. Where the
 * rows go is left to the subclass (layoutChildren, fillGap).
 * <p>
 * Touch modes: -1 rest, 0 down, 1 tap shown, 2 done waiting, 3 scrolling, 4 flinging.
 */
public abstract class InternalAbsListView extends InternalAdapterView<ListAdapter> {

    static final boolean DEBUG = false;

    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_DONE_WAITING = 2;
    static final int TOUCH_MODE_SCROLL = 3;
    static final int TOUCH_MODE_FLING = 4;

    /**
     * Layout modes: keep the first row where it is, or put the row given to setSelection at the
     * top.
     */
    static final int LAYOUT_NORMAL = 0;
    static final int LAYOUT_SET_SELECTION = 2;

    ListAdapter mAdapter;

    int mTouchMode = TOUCH_MODE_REST;
    int mLayoutMode = LAYOUT_NORMAL;

    /**
     * Row under the finger when the touch went down (or the row a fling frame moves), and the top
     * it had then.
     */
    int mMotionPosition;
    int mMotionViewOriginalTop;

    Drawable mSelector;
    final Rect mSelectorRect = new Rect();

    /**
     * True while the children draw through their drawing cache during a scroll.
     */
    boolean mCachingStarted;

    /**
     * A pending position scroll; a fling that ends cancels it.
     */
    Runnable mPositionScroller;

    /**
     * Asks for a layout when the adapter reports a change.
     */
    final DataSetObserver mDataSetObserver = new AdapterDataSetObserver();

    final RecycleBin mRecycler = new RecycleBin();

    /**
     * Set while the rows are laid out, so requests from the children are not passed up.
     */
    boolean mBlockLayoutRequests;

    private int mMotionY;
    private int mMotionCorrection;
    private int mLastY;

    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    private boolean mDrawSelectorOnTop;
    private boolean mScrollingCacheEnabled;

    private FlingRunnable mFlingRunnable;
    private LongPressChecker mPendingCheckForTap;
    private PerformClickRunnable mPerformClick;
    private Runnable mTouchModeReset;
    private ClearCachingRunnable mClearScrollingCache;

    private OnScrollListener mOnScrollListener;
    private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public InternalAbsListView(Context context) {
        this(context, null);
    }

    public InternalAbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InternalAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        TypedArray a = context.obtainStyledAttributes(attrs, PlayStyleables.AbsListView, defStyle, 0);
        Drawable selector = a.getDrawable(PlayStyleables.AbsListView_listSelector);
        mDrawSelectorOnTop = a.getBoolean(PlayStyleables.AbsListView_drawSelectorOnTop, false);
        mScrollingCacheEnabled = a.getBoolean(PlayStyleables.AbsListView_scrollingCache, true);
        a.recycle();

        if (selector == null) {
            selector = context.getResources().getDrawable(android.R.drawable.list_selector_background,
                    context.getTheme());
        }
        setSelectorDrawable(selector);
    }

    /**
     * Scroll events of the list. States: 0 idle, 1 dragged by touch, 2 flinging.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(InternalAbsListView view, int scrollState);

        void onScroll(InternalAbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);
    }

    /**
     * Sets the listener and tells it the current rows at once.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        invokeOnItemScrollListener();
    }

    void invokeOnItemScrollListener() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
        }
    }

    /**
     * Tells the listener about a new scroll state; repeated states are not reported twice.
     */
    void reportScrollStateChange(int newState) {
        if (newState != mLastScrollState) {
            mLastScrollState = newState;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, newState);
            }
        }
    }

    /**
     * Lays the rows out again from the adapter.
     */
    protected abstract void layoutChildren();

    /**
     * Adds rows into the space a scroll opened: below the last row when the content moved up
     * (down is true), else above the first.
     */
    abstract void fillGap(boolean down);

    /**
     * Called after every child moved by the given offset.
     */
    abstract void onChildrenOffset(int offset);

    /**
     * Called before a child that scrolled out of sight is removed from the list.
     */
    abstract void onChildScrappedOff(View child, int position, boolean above);

    /**
     * The velocity a fling starts with, kept within the maximum fling velocity.
     */
    int modifyFlingInitialVelocity(int initialVelocity) {
        return Math.max(-mMaximumVelocity, Math.min(mMaximumVelocity, initialVelocity));
    }

    /**
     * Highest top among the children, or 0 with none.
     */
    int getScrollChildTop() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            top = Math.min(top, getChildAt(i).getTop());
        }
        return top;
    }

    /**
     * Lowest bottom among the children, or 0 with none.
     */
    int getScrollChildBottom() {
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom());
        }
        return bottom;
    }

    /**
     * Moves the content by incrementalDeltaY pixels (negative moves it up), removes the rows that
     * left the list at either end and fills the opened space. deltaY is the distance of the whole
     * gesture. A move is cut short at the first row's top and the last row's bottom. Returns true
     * when the list is already at that end and a move was asked for, which ends a fling.
     */
    boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {
        if (mDataChanged) {
            layoutChildren();
        }
        final int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }
        final int listTop = getPaddingTop();
        final int listBottom = getHeight() - getPaddingBottom();
        final int height = listBottom - listTop;
        final int spaceAbove = listTop - getScrollChildTop();
        final int spaceBelow = getScrollChildBottom() - listBottom;

        if (incrementalDeltaY < 0) {
            incrementalDeltaY = Math.max(-(height - 1), incrementalDeltaY);
        } else {
            incrementalDeltaY = Math.min(height - 1, incrementalDeltaY);
        }
        final boolean atTop = mFirstPosition == 0;
        final boolean atBottom = mFirstPosition + childCount >= mItemCount;
        final boolean cannotScrollDown = atTop && spaceAbove <= 0 && incrementalDeltaY >= 0;
        final boolean cannotScrollUp = atBottom && spaceBelow <= 0 && incrementalDeltaY <= 0;
        if (cannotScrollDown || cannotScrollUp) {
            return incrementalDeltaY != 0;
        }
        if (atTop && incrementalDeltaY > 0) {
            incrementalDeltaY = Math.min(incrementalDeltaY, spaceAbove);
        }
        if (atBottom && incrementalDeltaY < 0) {
            incrementalDeltaY = Math.max(incrementalDeltaY, -spaceBelow);
        }
        if (incrementalDeltaY == 0) {
            return false;
        }

        final boolean down = incrementalDeltaY < 0;
        mBlockLayoutRequests = true;
        try {
            if (mTouchMode == TOUCH_MODE_SCROLL || mTouchMode == TOUCH_MODE_FLING) {
                mSelectorRect.setEmpty();
            }
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).offsetTopAndBottom(incrementalDeltaY);
            }
            onChildrenOffset(incrementalDeltaY);

            // Rows leave only from the ends, so the attached positions stay one unbroken run.
            if (down) {
                int count = 0;
                while (count < getChildCount() && getChildAt(count).getBottom() < listTop) {
                    count++;
                }
                for (int i = 0; i < count; i++) {
                    scrapChild(getChildAt(0), mFirstPosition, true);
                    mFirstPosition++;
                }
            } else {
                int last = getChildCount() - 1;
                while (last >= 0 && getChildAt(last).getTop() > listBottom) {
                    scrapChild(getChildAt(last), mFirstPosition + last, false);
                    last--;
                }
            }
            fillGap(down);
        } finally {
            mBlockLayoutRequests = false;
        }
        invalidate();
        invokeOnItemScrollListener();
        return false;
    }

    private void scrapChild(View child, int position, boolean above) {
        onChildScrappedOff(child, position, above);
        child.setPressed(false);
        removeViewInLayout(child);
        mRecycler.addScrapView(child);
    }

    /**
     * Row under the point, or -1.
     */
    int findMotionRow(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return mFirstPosition + i;
            }
        }
        return -1;
    }

    /**
     * Puts the selector over the given child.
     */
    void positionSelector(View sel) {
        mSelectorRect.set(sel.getLeft(), sel.getTop(), sel.getRight(), sel.getBottom());
        invalidate();
    }

    private void setSelectorDrawable(Drawable selector) {
        if (mSelector != null) {
            mSelector.setCallback(null);
            unscheduleDrawable(mSelector);
        }
        mSelector = selector;
        if (selector != null) {
            selector.setCallback(this);
            selector.setState(getDrawableState());
        }
    }

    /**
     * The selector shows only while a tap is being shown.
     */
    private boolean shouldShowSelector() {
        return mTouchMode == TOUCH_MODE_TAP || mTouchMode == TOUCH_MODE_DONE_WAITING;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mDrawSelectorOnTop) {
            drawSelector(canvas);
        }
        super.dispatchDraw(canvas);
        if (mDrawSelectorOnTop) {
            drawSelector(canvas);
        }
    }

    private void drawSelector(Canvas canvas) {
        if (mSelector != null && shouldShowSelector() && !mSelectorRect.isEmpty()) {
            mSelector.setBounds(mSelectorRect);
            mSelector.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mSelector != null) {
            mSelector.setState(getDrawableState());
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mSelector || super.verifyDrawable(who);
    }

    /**
     * Children draw through their drawing cache while the list scrolls.
     */
    private void createScrollingCache() {
        if (mScrollingCacheEnabled && !mCachingStarted) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            mCachingStarted = true;
        }
    }

    void clearScrollingCache() {
        if (mClearScrollingCache == null) {
            mClearScrollingCache = new ClearCachingRunnable(this);
        }
        post(mClearScrollingCache);
    }

    // The next three widen ViewGroup/View methods to this package, for the runnables.

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    protected int getWindowAttachCount() {
        return super.getWindowAttachCount();
    }

    @Override
    public void requestLayout() {
        if (!mBlockLayoutRequests && !mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        if (changed) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                getChildAt(i).forceLayout();
            }
        }
        layoutChildren();
        mInLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final int touchMode = mTouchMode;
                recycleVelocityTracker();
                addMovement(ev);
                if (touchMode == TOUCH_MODE_FLING) {
                    // onTouchEvent stops the fling and goes on dragging.
                    return true;
                }
                mMotionY = y;
                mMotionPosition = findMotionRow(x, y);
                View motionView = getChildAt(mMotionPosition - mFirstPosition);
                if (motionView != null) {
                    mMotionViewOriginalTop = motionView.getTop();
                }
                mTouchMode = TOUCH_MODE_DOWN;
                mLastY = Integer.MIN_VALUE;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                addMovement(ev);
                if (mTouchMode == TOUCH_MODE_DOWN && startScrollIfNeeded(y - mMotionY)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = TOUCH_MODE_REST;
                recycleVelocityTracker();
                reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            // A disabled list still eats the touches, as a disabled clickable view does.
            return isClickable() || isLongClickable();
        }
        addMovement(ev);
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(y);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchDown(int x, int y) {
        if (mTouchMode == TOUCH_MODE_FLING) {
            // A touch during a fling stops it, and the gesture goes on as a drag.
            mFlingRunnable.endFling();
            if (mClearScrollingCache != null) {
                removeCallbacks(mClearScrollingCache);
            }
            mCachingStarted = false;
            createScrollingCache();
            mTouchMode = TOUCH_MODE_SCROLL;
            mMotionCorrection = 0;
            mMotionPosition = findMotionRow(x, y);
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            mMotionPosition = findMotionRow(x, y);
            mTouchMode = TOUCH_MODE_DOWN;
            if (mMotionPosition >= 0 && !mDataChanged && mAdapter != null
                    && mAdapter.isEnabled(mMotionPosition)) {
                if (mPendingCheckForTap == null) {
                    mPendingCheckForTap = new LongPressChecker(this);
                }
                postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());
            }
        }
        View motionView = getChildAt(mMotionPosition - mFirstPosition);
        if (motionView != null) {
            mMotionViewOriginalTop = motionView.getTop();
        }
        mMotionY = y;
        mLastY = Integer.MIN_VALUE;
    }

    private void onTouchMove(int y) {
        int deltaY = y - mMotionY;
        switch (mTouchMode) {
            case TOUCH_MODE_DOWN:
            case TOUCH_MODE_TAP:
            case TOUCH_MODE_DONE_WAITING:
                startScrollIfNeeded(deltaY);
                break;
            case TOUCH_MODE_SCROLL:
                if (y != mLastY) {
                    deltaY -= mMotionCorrection;
                    int incrementalDeltaY = mLastY != Integer.MIN_VALUE ? y - mLastY : deltaY;
                    if (incrementalDeltaY != 0) {
                        trackMotionScroll(deltaY, incrementalDeltaY);
                    }
                    mLastY = y;
                }
                break;
            default:
                break;
        }
    }

    private void onTouchUp() {
        boolean tapShown = false;
        switch (mTouchMode) {
            case TOUCH_MODE_DOWN:
            case TOUCH_MODE_TAP:
            case TOUCH_MODE_DONE_WAITING: {
                final int motionPosition = mMotionPosition;
                final View child = getChildAt(motionPosition - mFirstPosition);
                if (child != null && !child.hasFocusable()) {
                    if (mTouchMode != TOUCH_MODE_DOWN) {
                        child.setPressed(false);
                    }
                    if (mPerformClick == null) {
                        mPerformClick = new PerformClickRunnable(this);
                    }
                    final PerformClickRunnable performClick = mPerformClick;
                    performClick.clickedView = child;
                    performClick.position = motionPosition;
                    performClick.rememberWindowAttachCount();

                    boolean enabled = !mDataChanged && mAdapter != null && mAdapter.isEnabled(motionPosition);
                    if (mTouchMode == TOUCH_MODE_DOWN || mTouchMode == TOUCH_MODE_TAP) {
                        if (mPendingCheckForTap != null) {
                            removeCallbacks(mPendingCheckForTap);
                        }
                        mLayoutMode = LAYOUT_NORMAL;
                        if (enabled) {
                            // Shows the press for a moment; the reset then posts the click.
                            mTouchMode = TOUCH_MODE_TAP;
                            child.setPressed(true);
                            positionSelector(child);
                            setPressed(true);
                            if (mSelector != null) {
                                Drawable d = mSelector.getCurrent();
                                if (d instanceof TransitionDrawable) {
                                    ((TransitionDrawable) d).resetTransition();
                                }
                            }
                            if (mTouchModeReset != null) {
                                removeCallbacks(mTouchModeReset);
                            }
                            mTouchModeReset = new PressedStateResetRunnable(this, child, performClick);
                            postDelayed(mTouchModeReset, ViewConfiguration.getPressedStateDuration());
                            tapShown = true;
                        }
                    } else if (enabled) {
                        post(performClick);
                    }
                }
                if (!tapShown) {
                    mTouchMode = TOUCH_MODE_REST;
                }
                break;
            }
            case TOUCH_MODE_SCROLL: {
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                final int initialVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(initialVelocity) > mMinimumVelocity && getChildCount() > 0) {
                    if (mFlingRunnable == null) {
                        mFlingRunnable = new FlingRunnable(this);
                    }
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
                    // The finger's velocity is opposite to the way the scroller counts.
                    mFlingRunnable.startFling(-initialVelocity);
                } else {
                    mTouchMode = TOUCH_MODE_REST;
                    clearScrollingCache();
                    reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
                }
                break;
            }
            default:
                break;
        }
        if (!tapShown) {
            setPressed(false);
        }
        invalidate();
        recycleVelocityTracker();
    }

    private void onTouchCancel() {
        mTouchMode = TOUCH_MODE_REST;
        setPressed(false);
        View motionView = getChildAt(mMotionPosition - mFirstPosition);
        if (motionView != null) {
            motionView.setPressed(false);
        }
        if (mPendingCheckForTap != null) {
            removeCallbacks(mPendingCheckForTap);
        }
        clearScrollingCache();
        recycleVelocityTracker();
        reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Starts a drag once the finger moved farther than the touch slop. The slop itself is not
     * scrolled, so the content does not jump.
     */
    private boolean startScrollIfNeeded(int deltaY) {
        if (Math.abs(deltaY) > mTouchSlop) {
            createScrollingCache();
            mTouchMode = TOUCH_MODE_SCROLL;
            mMotionCorrection = deltaY;
            if (mPendingCheckForTap != null) {
                removeCallbacks(mPendingCheckForTap);
            }
            setPressed(false);
            View motionView = getChildAt(mMotionPosition - mFirstPosition);
            if (motionView != null) {
                motionView.setPressed(false);
            }
            mSelectorRect.setEmpty();
            reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void addMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Stops the list from moving: a fling ends, a pending tap is dropped.
     */
    void stopScrolling() {
        if (mTouchMode == TOUCH_MODE_FLING && mFlingRunnable != null) {
            mFlingRunnable.endFling();
        }
        if (mPendingCheckForTap != null) {
            removeCallbacks(mPendingCheckForTap);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // A window that loses focus stops the list, as AbsListView does.
            setChildrenDrawingCacheEnabled(false);
            stopScrolling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        mTouchMode = TOUCH_MODE_REST;
        if (mTouchModeReset != null) {
            removeCallbacks(mTouchModeReset);
        }
        if (mPerformClick != null) {
            removeCallbacks(mPerformClick);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Row layout params: the view type the adapter gave the row, and whether the row is detached
     * from the list during a layout pass (it then goes back with attachViewToParent).
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        int viewType;
        boolean detached;

        LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // The data is gone until the next onChanged.
            mDataChanged = true;
            mItemCount = 0;
            requestLayout();
        }
    }

    /**
     * Keeps row views for reuse: the children of the last layout by position (taken back as they
     * are when the data did not change), and views that left the list, by view type, for the
     * adapter to rebind. Header and footer rows (negative view types) are never kept as scrap.
     */
    final class RecycleBin {
        private final SparseArray<View> mActiveViews = new SparseArray<View>();
        private ArrayList<View>[] mScrapViews = newScrapArray(1);

        @SuppressWarnings("unchecked")
        private ArrayList<View>[] newScrapArray(int count) {
            ArrayList<View>[] lists = new ArrayList[Math.max(1, count)];
            for (int i = 0; i < lists.length; i++) {
                lists[i] = new ArrayList<View>();
            }
            return lists;
        }

        void setViewTypeCount(int count) {
            mScrapViews = newScrapArray(count);
        }

        void addActiveView(int position, View child) {
            mActiveViews.put(position, child);
        }

        View getActiveView(int position) {
            View child = mActiveViews.get(position);
            if (child != null) {
                mActiveViews.remove(position);
            }
            return child;
        }

        void clearActiveViews() {
            mActiveViews.clear();
        }

        void addScrapView(View scrap) {
            LayoutParams lp = (LayoutParams) scrap.getLayoutParams();
            if (lp == null || lp.viewType < 0 || lp.viewType >= mScrapViews.length) {
                return;
            }
            ArrayList<View> list = mScrapViews[lp.viewType];
            if (!list.contains(scrap)) {
                list.add(scrap);
            }
        }

        View getScrapView(int viewType) {
            if (viewType < 0 || viewType >= mScrapViews.length) {
                return null;
            }
            ArrayList<View> list = mScrapViews[viewType];
            return list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        void clear() {
            mActiveViews.clear();
            for (ArrayList<View> list : mScrapViews) {
                list.clear();
            }
        }
    }
}
