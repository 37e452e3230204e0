/*
 * Provides a ViewPager for an endless slideshow together with its cursor-backed adapter. The pager
 * asks its parent not to intercept as soon as a touch goes down, and lifts that request when the
 * touch ends or is cancelled. A gesture detector is fed touch events, and a flag tracks whether a
 * finger is down. The adapter reports Integer.MAX_VALUE pages whenever its cursor has rows and
 * maps each page back onto a cursor row with a modulo, loading that row's logo_url image into a
 * freshly inflated item view.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.play.R;

/**
 * 循环ViewPager实现
 */
public class LoopViewPager extends ViewPager {

    GestureDetector mGestureDetector;

    GestureDetector.SimpleOnGestureListener mOnGestureListener = new ScrollDirectionListener(this);

    /**
     * mXScored and mYScored are both reset to false at the end of every touch in handleTouchEvent.
     */
    boolean mXScored;

    boolean mYScored;

    private boolean mTouching = false;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
    }

    public LoopViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Asking the parent not to intercept from the first down event keeps the drag with
            // this pager even inside a scrolling parent. The request is lifted in handleTouchEvent
            // on up or cancel.
            requestParentDisallowInterceptTouchEvent(true);
        }
        boolean intercept =  super.onInterceptTouchEvent(event);
        // Events the pager does not take over still reach handleTouchEvent here, so the gesture
        // detector and the touch flags also see events that stay with the children.
        if (!intercept) {
            handleTouchEvent(event);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void handleTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            // Ending a touch resets both direction flags and the touching flag, then hands
            // interception back to the parent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mXScored = false;
                mYScored = false;
                mTouching = false;
                requestParentDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
        }
    }

    /**
     * 手指是否处于"放” 在屏幕上的状态
     */
    public boolean isTouching() {
        return mTouching;
    }

    public void requestParentDisallowInterceptTouchEvent(boolean disallow) {
        ViewParent parentView = getParent();
        parentView.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * 轮播图的ViewPager适配器
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        private static final String TAG = "ImagePagerAdapter";

        private Context mContext;

        private int mImageHeight;

        AutoScrollHeaderView.OnItemClickListener mOnItemClickListener;

        Cursor mCursor;

        public ImagePagerAdapter(Context context, Cursor cursor) {
            mCursor = cursor;
            this.mContext = context;
            // Defaults to half the screen size, the same height AutoScrollHeaderView gives the
            // pager; setImageHeight can replace it.
            mImageHeight = DisplayUtils.getScreenSize() / 2;
        }

        public void setImageHeight(int imageHeight) {
            this.mImageHeight = imageHeight;
        }

        public void setOnItemClickListener(AutoScrollHeaderView.OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        /**
         * 关闭旧游标, 替换为新游标(可为空)并刷新
         */
        public void swapCursor(Cursor cursor) {
            // The previous cursor is closed before the new one is kept, so the adapter owns every
            // cursor handed to it.
            if (mCursor != null) {
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
            }

            // Either branch notifies the pager so that getCount is read again; a null cursor drops
            // the count to 0.
            if (cursor != null) {
                mCursor = cursor;
                notifyDataSetChanged();
            } else {
                mCursor = null;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // 没有图片时返回0, 有图片时返回最大值以实现循环
            if (getRealCount() == 0) {
                return 0;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        public int getRealCount() {
            if (mCursor == null) {
                return 0;
            }
            return mCursor.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are the inflated views themselves, as returned by instantiateItem, so
            // comparing the view with the object is enough.
            return view.equals(obj);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
            ImageView rowIcon = (ImageView) view.findViewById(R.id.row_icon);
            // Positions past the real count wrap around: with 4 rows, page 9 shows row 9 % 4 = 1.
            // getCount returns 0 for an empty cursor, so this point is reached only when there is
            // at least one row.
            if (position >= getRealCount()) {
                position = position % getRealCount();
            }
            mCursor.moveToPosition(position);
            // The click listener captures the wrapped row index, not the pager position.
            rowIcon.setOnClickListener(new ImageItemClickListener(this, position));
            // The image URL comes from the logo_url column of the row just moved to.
            String currentItem = mCursor.getString(mCursor.getColumnIndex("logo_url"));
            ImageLoaderManager.getInstance().displayImageWithFallbacks(currentItem,
                    R.drawable.default_image_bg,
                    0,
                    0,
                    true,
                    rowIcon,
                    null);
            // Each page view is added here and removed again in destroyItem, so the container
            // holds only the pages the pager keeps alive.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
