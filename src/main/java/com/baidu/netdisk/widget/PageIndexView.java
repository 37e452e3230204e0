package com.baidu.netdisk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.play.R;

/**
 * 分页指示器: one dot per page in a row, the dot of the current page drawn with indexSelected
 * and the others with indexNormal, indexMargin apart.
 */
public class PageIndexView extends LinearLayout {
    private Drawable mSelectedDrawable;
    private Drawable mNormalDrawable;
    private int mIndexMargin;
    /** Number of dots. */
    private int mCount;
    private int mSelectedIndex;

    public PageIndexView(Context context) {
        this(context, null);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PagerIndexView);
        mSelectedDrawable = a.getDrawable(StyleableIds.PagerIndexView_indexSelected);
        mNormalDrawable = a.getDrawable(StyleableIds.PagerIndexView_indexNormal);
        mIndexMargin = a.getDimensionPixelSize(StyleableIds.PagerIndexView_indexMargin,
                getResources().getDimensionPixelSize(R.dimen.page_index_margin));
        a.recycle();
        if (mSelectedDrawable == null) {
            mSelectedDrawable = getResources().getDrawable(R.drawable.page_index_dot_selected);
        }
        if (mNormalDrawable == null) {
            mNormalDrawable = getResources().getDrawable(R.drawable.page_index_dot_normal);
        }
    }

    /**
     * Builds count dots; the selected one stays where it was if it still exists, else it is the
     * first.
     */
    public void initIndexView(int count) {
        removeAllViews();
        mCount = Math.max(0, count);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = mIndexMargin;
            }
            addView(dot, params);
        }
        selectedIndexView(mSelectedIndex < mCount ? mSelectedIndex : 0);
    }

    /**
     * Marks the dot of position. A position past the last dot leaves every dot unmarked.
     */
    public void selectedIndexView(int position) {
        mSelectedIndex = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own copy so the drawables do not share state.
            Drawable drawable = i == position ? mSelectedDrawable : mNormalDrawable;
            ((ImageView) getChildAt(i)).setImageDrawable(drawable.getConstantState() != null
                    ? drawable.getConstantState().newDrawable(getResources()) : drawable);
        }
    }

    /**
     * 指示点个数
     */
    public int getPagerCount() {
        return mCount;
    }
}
