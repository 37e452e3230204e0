package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 头像裁剪视图: a zoomable picture under a crop frame, which is a separate view laid over this one
 * (setCropView). getMapCropRect tells which part of the bitmap lies under the frame.
 */
public class CropImageView extends ZoomImageView {
    private View mCropView;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view whose bounds on screen are the crop frame. Without one the whole view is the frame.
     */
    public void setCropView(View cropView) {
        mCropView = cropView;
    }

    /**
     * The crop frame in the shown bitmap's pixels, kept inside the bitmap where the two overlap.
     * Example: a 1000x1000 bitmap fitted at 0.5 into a 500x500 view, with a 200x200 frame at
     * (150,150), gives (300,300)-(700,700).
     */
    public Rect getMapCropRect() {
        RectF frame = new RectF(0, 0, getWidth(), getHeight());
        if (mCropView != null) {
            int[] self = new int[2];
            int[] crop = new int[2];
            getLocationInWindow(self);
            mCropView.getLocationInWindow(crop);
            float left = crop[0] - self[0];
            float top = crop[1] - self[1];
            frame.set(left, top, left + mCropView.getWidth(), top + mCropView.getHeight());
        }
        Matrix inverse = new Matrix();
        getImageViewMatrix().invert(inverse);
        inverse.mapRect(frame);
        Rect rect = new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right),
                Math.round(frame.bottom));
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (bitmap != null) {
            // Leaves the rect as it is when the frame misses the bitmap altogether.
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }
}
