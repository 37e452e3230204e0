/*
 * Sizes a RelativeLayout to a stored aspect ratio. The measured width is kept, and the height is
 * derived for the area inside the padding, with the vertical padding added back. setSize only
 * stores the ratio and does not trigger a layout itself.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据设置的宽高，等比例显示图片的RelativeLayout
 *
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private static final String TAG = "ResizeImageView";

    private int mWidth;
    private int mHeight;

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Only the width is checked; a zero mHeight gives a height equal to the vertical padding
        // alone.
        if (width == 0 || mWidth == 0) {
            return;
        }

        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingHorizontal = paddingLeft + paddingRight;
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int paddingVertical = paddingTop + paddingBottom;

        // For example, width 720 with 20px side padding and a 16x9 size gives 680*9/16 = 382, plus
        // 20px of vertical padding, for 402.
        int height = (width - paddingHorizontal) * mHeight / mWidth + paddingVertical;
        setMeasuredDimension(width, height);
    }

    /**
     * 设置图片尺寸
     *
     * @param width  图片的宽度
     * @param height 图片的高度
     */
    public void setSize(int width, int height) {
        // Nothing requests a layout here, so a new size takes effect on the next measure. While
        // width is zero the layout keeps its default measured size.
        mWidth = width;
        mHeight = height;
    }
}
