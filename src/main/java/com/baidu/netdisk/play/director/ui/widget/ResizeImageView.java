/*
 * Keeps an image view at a given aspect ratio: the measured width is kept and the height is
 * derived from the size passed to setSize. A size change requests a new layout. An optional
 * listener fires once after the next layout and is then dropped. displayAfterLayout tells callers
 * whether the view has no usable size yet, so they should wait for that listener.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据设置的宽高，等比例显示图片的ImageView
 *
 */
public class ResizeImageView extends ImageView {

    private static final String TAG = "ResizeImageView";

    private int mWidth;
    private int mHeight;

    private OnLayoutListener mOnLayoutListener;

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, right, top, right, bottom);
        if (mOnLayoutListener != null) {
            mOnLayoutListener.onLayoutFinished();
        }
        // One-shot: the listener is cleared after the first layout, so it must be registered again
        // for each later wait.
        mOnLayoutListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Until setSize supplies a non-zero width and height, the default measurement stands.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }

        int width = getMeasuredWidth();
        if (width == 0) {
            return;
        }

        // Integer math truncates: width 600 with a 1920x1080 size gives 600*1080/1920 = 337.
        int height = width * mHeight / mWidth;
        setMeasuredDimension(width, height);
    }

    /**
     * 设置图片尺寸
     *
     * @param width  图片的宽度
     * @param height 图片的高度
     */
    public void setSize(int width, int height) {
        // The request only schedules a layout; the fields are assigned before that pass runs, so
        // the new size is the one measured.
        if (mWidth != width || mHeight != height) {
            requestLayout();
        }

        mWidth = width;
        mHeight = height;
    }

    public boolean displayAfterLayout(){
        // True while the view has not yet been laid out with a non-zero width and positive height.
        return getWidth() == 0 || getHeight() <= 0;
    }

    public void setOnLayoutListener(OnLayoutListener l) {
        mOnLayoutListener = l;
    }

    public interface OnLayoutListener {
        void onLayoutFinished();
    }
}
