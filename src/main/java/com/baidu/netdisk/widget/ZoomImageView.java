package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片视图，用于大图预览。
 * The picture is first fitted into the view (base matrix); pinch, double tap, drag and fling then
 * act on a second matrix (supp matrix), whose scale is what getScale reports.
 */
public class ZoomImageView extends ImageView {
    /** 默认最大放大400% */
    public static final float DEFAULT_MAX_ZOOM = 4F;
    /** The fit never enlarges a small picture more than this. */
    private static final float MAX_BASE_SCALE = 3F;

    /**
     * Bit flags that may be combined. center() returns the edges it had to pull back.
     */
    static final int LEFT_EDGE = 1;
    static final int RIGHT_EDGE = 1 << 1;
    static final int TOP_EDGE = 1 << 2;
    static final int BOTTOM_EDGE = 1 << 3;

    /** 基础变换矩阵 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 当前变换矩阵 */
    private final Matrix mSuppMatrix = new Matrix();
    /** 当前展示矩阵 */
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    /** 当前展示的图片 */
    final RotatableBitmap mBitmapDisplayed = new RotatableBitmap(null);

    private ZoomGestureHelper mGestureHelper;
    /** Work waiting for the first layout, when the view has no size yet. */
    private ResetListener mResetListener;
    private Runnable mZoomRunnable;

    private boolean mZoomable = true;
    private boolean mInViewPager;
    private OnClickListener mClickListener;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        mGestureHelper = new ZoomGestureHelper(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mGestureHelper.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mGestureHelper.stopFling(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ResetListener listener = mResetListener;
        if (listener != null) {
            mResetListener = null;
            listener.onReset();
        }
        // The fit depends on the view size, so it is redone on every layout; the user's zoom stays.
        if (updateBaseMatrix()) {
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageRotateBitmapResetBase(new RotatableBitmap(bitmap), true);
    }

    /**
     * A resource picture (such as the load failure picture) has no bitmap: it is fitted from its
     * drawable's size, with the user's zoom cleared.
     */
    @Override
    public void setImageResource(int resId) {
        // A bitmap still waiting for the first layout would otherwise replace this picture.
        mResetListener = null;
        mBitmapDisplayed.setBitmap(null);
        mBitmapDisplayed.setRotation(0);
        super.setImageResource(resId);
        mSuppMatrix.reset();
        if (!updateBaseMatrix()) {
            mBaseMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Shows the bitmap fitted into the view, turned by its rotation. Before the view has a size
     * the call waits for the next layout. resetSupp clears the user's zoom and pan.
     */
    void setImageRotateBitmapResetBase(RotatableBitmap bitmap, boolean resetSupp) {
        if (getWidth() <= 0) {
            mResetListener = new RotateResetListener(this, bitmap, resetSupp);
            return;
        }
        mBitmapDisplayed.setBitmap(bitmap.getBitmap());
        mBitmapDisplayed.setRotation(bitmap.getRotation());
        super.setImageBitmap(bitmap.getBitmap());
        if (!updateBaseMatrix()) {
            mBaseMatrix.reset();
        }
        if (resetSupp) {
            mSuppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Fits the picture into the view, centred. Returns false when there is nothing to fit.
     */
    private boolean updateBaseMatrix() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return false;
        }
        float w;
        float h;
        Matrix rotate;
        if (mBitmapDisplayed.getBitmap() != null) {
            w = mBitmapDisplayed.getRotatedWidth();
            h = mBitmapDisplayed.getRotatedHeight();
            rotate = mBitmapDisplayed.getRotateMatrix();
        } else {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return false;
            }
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
            rotate = null;
        }
        if (w <= 0 || h <= 0) {
            return false;
        }
        float scale = Math.min(Math.min(viewWidth / w, viewHeight / h), MAX_BASE_SCALE);
        mBaseMatrix.reset();
        if (rotate != null) {
            mBaseMatrix.set(rotate);
        }
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
        return true;
    }

    /**
     * 计算并返回展示矩阵. The shared matrix returned here is overwritten on every call.
     */
    Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    /**
     * The picture's bounds in view pixels under the current display matrix; empty with no picture.
     */
    RectF getMapRect() {
        RectF rect = new RectF();
        if (mBitmapDisplayed.getBitmap() != null) {
            Bitmap bitmap = mBitmapDisplayed.getBitmap();
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else if (getDrawable() != null) {
            rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        } else {
            return rect;
        }
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
    }

    /**
     * Moves the picture, then pulls it back into place. The returned flags tell which edges stopped
     * the move.
     */
    final int postTranslateCenter(float dx, float dy) {
        postTranslate(dx, dy);
        return center(true, true);
    }

    /**
     * A picture smaller than the view is centred in it; a larger one may not leave a gap at an
     * edge.
     *
     * @return NONE or a combination of LEFT_EDGE, RIGHT_EDGE, TOP_EDGE, BOTTOM_EDGE
     */
    int center(boolean horizontal, boolean vertical) {
        RectF rect = getMapRect();
        if (rect.isEmpty()) {
            return LEFT_EDGE | RIGHT_EDGE | TOP_EDGE | BOTTOM_EDGE;
        }
        float deltaX = 0;
        float deltaY = 0;
        int status = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
                status |= TOP_EDGE | BOTTOM_EDGE;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
                status |= TOP_EDGE;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
                status |= BOTTOM_EDGE;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
                status |= LEFT_EDGE | RIGHT_EDGE;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
                status |= LEFT_EDGE;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                status |= RIGHT_EDGE;
            }
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
        return status;
    }

    /**
     * The user's zoom: 1 is the fitted picture.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    final float getMaxZoom() {
        return DEFAULT_MAX_ZOOM;
    }

    /**
     * Sets the user's zoom to scale around a pivot in view pixels; nothing happens when zooming is
     * off.
     */
    void zoomTo(float scale, float centerX, float centerY) {
        if (!mZoomable) {
            return;
        }
        float deltaScale = scale / getScale();
        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Animates the zoom to scale over durationMs, which must be nonzero.
     */
    void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        float oldScale = getScale();
        float incrementPerMs = (scale - oldScale) / durationMs;
        if (mZoomRunnable != null) {
            removeCallbacks(mZoomRunnable);
        }
        mZoomRunnable = new ZoomScaleRunnable(this, durationMs, System.currentTimeMillis(), oldScale, incrementPerMs,
                centerX, centerY);
        post(mZoomRunnable);
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2F, getHeight() / 2F, 200);
    }

    /**
     * Drops the user's zoom and pan, back to the fitted picture.
     */
    public void resetImageView() {
        mGestureHelper.stopFling(this);
        if (mZoomRunnable != null) {
            removeCallbacks(mZoomRunnable);
            mZoomRunnable = null;
        }
        mSuppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

    /**
     * 设置是否在viewPager中: drags that reach an edge then hand the gesture back to the pager.
     */
    public void setInViewPager(boolean inViewPager) {
        mInViewPager = inViewPager;
    }

    public boolean inViewPager() {
        return mInViewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mGestureHelper.stopFling(this);
                // With two fingers down or a zoomed picture the parent may not take the gesture.
                boolean disallowIntercept = event.getPointerCount() >= 2 || getScale() != 1.0F;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                }
                break;
            default:
                break;
        }
        return mGestureHelper.onTouchEvent(event);
    }

    /**
     * The listener is kept here and run on a confirmed single tap, so a double tap does not click.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    void onClick() {
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }
}
