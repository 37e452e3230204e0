package com.baidu.netdisk.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * An {@link android.graphics.Bitmap} with additional metadata like the degrees it is rotated.
 */
public class RotatableBitmap {
    private Bitmap bitmap;
    /**
     * Degrees, stored as given and never normalised.
     */
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    /**
     * Set the rotation for the bitmap
     */
    public void setRotation(int rotation){
        this.rotation = rotation;
    }

    /**
     * Get the rotation of the bitmap
     */
    public int getRotation(){
        return rotation;
    }

    /**
     * Get the stored bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Set the bitmap for the rotatable bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * First translate the bitmap center to the origin, then rotate,
     * and finally translate so that the rotated bitmap's bounds start at (0,0).
     * Returns the identity matrix when there is no rotation or no bitmap.
     */
    public Matrix getRotateMatrix(){
        Matrix rotateMatrix = new Matrix();
        if (rotation != 0 && bitmap != null){
            // Integer division halves the size before the move. Example: a width of 101 moves by
            // -50, not -50.5.
            rotateMatrix.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
            rotateMatrix.postRotate(rotation);
            rotateMatrix.postTranslate(getRotatedWidth()/2f, getRotatedHeight()/2f);
        }

        return  rotateMatrix;
    }

    /**
     * Check if the bitmap is rotated sideways
     */
    public boolean isSideways(){
        // 90 and 270 give true, 0 and 180 give false. -90 gives -1 % 2 == -1, which also counts as
        // sideways.
        return (rotation / 90) % 2 != 0;
    }

    /**
     * Return the rotated height of the stored bitmap.  If the bitmap degrees is
     * 90 or 270 degrees, then return the width of the bitmap.
     *
     * @return The height of the bitmap after rotation is taken into account
     */
    public int getRotatedHeight(){
        // Needs a bitmap. Unlike getRotateMatrix, there is no null check here.
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * Return the rotated width of the stored bitmap.  If the bitmap degrees is
     * 90 or 270 degrees, then return the height of the bitmap.
     *
     * @return The width of the bitmap after rotation is taken into account
     */
    public int getRotatedWidth(){
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
