/*
 * A PullListView that tracks the visible video position and reports changes through an
 * IVideoScrollListener. init installs the internal VideoScrollListener through the superclass
 * method, while the overridden setOnScrollListener only stores a caller's listener in
 * mDelegateScrollListener, so outside code cannot replace the internal one.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 支持视频滚动位置监听的下拉刷新列表控件
 */
public class VideoScrollListView extends PullListView {
    private static final String TAG = VideoScrollListView.class.getSimpleName();

    /**
     * Both positions start at 0 and are zeroed again by resetScrollPosition;
     * getCurrentVisiblePosition returns mCurrentVisibleItem.
     */
    int mCurrentVisibleItem = 0;
    int mLastTimeVisibleItem = 0;

    /**
     * 滚动位置监听器
     */
    VideoScrollListView.IVideoScrollListener mListener;

    public VideoScrollListView(Context context) {
        super(context);
        init();
    }

    public VideoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Calls the superclass method to bypass the override below; mOnScrollListener is already
        // set here because field initializers run before the rest of the constructor body.
        super.setOnScrollListener(mOnScrollListener);
    }

    /**
     * 滑动时更改mCurrentVisibleItem的滚动监听器
     */
    public AbsListView.OnScrollListener mOnScrollListener = new VideoScrollListener(this);

    /**
     * 设置滚动监听器
     */
    public void setOnVideoScrollListener(VideoScrollListView.IVideoScrollListener listener) {
        mListener = listener;
    }

    /**
     * Zeroes both positions, then reports 0 to the listener if one is set.
     */
    public void resetScrollPosition() {
        mCurrentVisibleItem = 0;
        mLastTimeVisibleItem = 0;

        if (mListener != null) {
            mListener.onPositionReset(mCurrentVisibleItem);
        }
    }

    public int getCurrentVisiblePosition() {
        return mCurrentVisibleItem;
    }

    AbsListView.OnScrollListener mDelegateScrollListener;

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mDelegateScrollListener = l;
    }

    /**
     * Call back when data is bound successfully for the first time
     */
    public interface IFirstTimeBindListener {
        public void onFirstTimeBind();
    }

    /**
     * Call back when the visible video position changes
     */
    public interface IVideoScrollListener {
        public void onPositionReset(int position);

        public void onVisibleItemChanged(int position);

        /**
         * Called when scrolling stops on an item other than the one reported at the last stop.
         */
        public void onScrollStoppedAt(int position);
    }
}
