/*
 * Draws its image with anti-aliasing and bitmap filtering switched on, by installing a paint-flags
 * draw filter on the canvas just before the standard ImageView drawing.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AntiAliasImageView extends ImageView {

    private PaintFlagsDrawFilter mDrawableFilter;

    public AntiAliasImageView(Context context) {
        super(context);
        init();
    }

    public AntiAliasImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntiAliasImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AntiAliasImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Clears no flags (0) and adds the anti-alias and bitmap-filter flags to every paint used
        // while the filter is installed.
        mDrawableFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The filter belongs to the canvas, not the view, so it is set on each draw, and it must
        // come before super.onDraw for the image drawing to pick it up.
        canvas.setDrawFilter(mDrawableFilter);
        super.onDraw(canvas);
    }
}
