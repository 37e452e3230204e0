/*
 * Draws the view's drawable as a circle centre-cropped to the space inside the padding, with an
 * optional ring around it. The ring's width and colour come from XML attributes, defaulting to 0
 * and white; the context-only constructor leaves the width at 0. onDraw turns the drawable into a
 * bitmap on each pass, scales and centres it through a shader matrix, fills the inner circle and
 * then strokes the ring on top.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.netdisk.play.PlayStyleables;

/**
 * An image (an avatar) cut to a circle, centre-cropped, with an optional ring around it.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Matrix mShaderMatrix = new Matrix();

    private int mBorderWidth;

    public CircleImageView(Context context) {
        super(context);
        // Without attributes the border width stays 0, so no ring is drawn until setBorderWidth
        // gives it one.
        init(Color.WHITE);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, PlayStyleables.NetdiskImageView);
        mBorderWidth = array.getDimensionPixelSize(PlayStyleables.NetdiskImageView_border_width, 0);
        int borderColor = array.getColor(PlayStyleables.NetdiskImageView_border_color, Color.WHITE);
        array.recycle();
        init(borderColor);
    }

    private void init(int borderColor) {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    /**
     * Width of the ring in pixels; 0 draws none.
     */
    public void setBorderWidth(int borderWidth) {
        // An unchanged width returns early, so no redraw is requested.
        if (mBorderWidth == borderWidth) {
            return;
        }
        mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView's own drawing is not called, so padding, scale type and image matrix only
        // matter through the values computed here.
        Bitmap bitmap = toBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no image, or padding that leaves no room, nothing at all is drawn.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the shorter side: a 200 by 100 content area gives radius 50, centred in
        // that area.
        float radius = Math.min(width, height) / 2f;

        // Centre-crop the bitmap onto the circle's square.
        float diameter = radius * 2;
        // The larger of the two scales makes the bitmap cover the square: for diameter 100 and a
        // 400 by 200 bitmap the scales are 0.25 and 0.5, so 0.5 is used and the bitmap becomes 200
        // by 100, then it is shifted by half that size so its centre lands on (cx, cy).
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        // The image circle is shrunk by the full border width, so with radius 50 and a 4 pixel
        // border the image fills radius 46.
        canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);

        if (mBorderWidth > 0) {
            // The stroke is centred half a width inside the edge, so with the numbers above it
            // covers radius 46 to 50 and its outer edge meets the view's circle.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report a negative value; it is raised to 1, so such a
        // drawable becomes a 1 by 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
