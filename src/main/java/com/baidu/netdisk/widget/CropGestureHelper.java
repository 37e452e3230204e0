/*
 * Feeds each touch event to a scale detector and a gesture detector, whose listeners share this
 * helper's fields, and runs flings for the crop view. startScale and scaleFocus are set when a
 * pinch begins and read on each scale step. fling bounds the Scroller by how far the image rect
 * overflows the view, starts it at (0,0), and posts a CropFlingRunnable. That runnable turns
 * scroller offsets into view translations via lastPoint. stopFling halts the scroller and removes
 * the runnable.
 */
package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

class CropGestureHelper{

    final NewCropImageView view;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    Scroller scroller;
    PointF lastPoint = new PointF();
    PointF scaleFocus = new PointF();
    float startScale = 1f;
    private Runnable flingRunnable;

    public CropGestureHelper(NewCropImageView view,Context context) {
        this.view = view;
        scroller=new Scroller(context);
        initDetectors(context);

    }
    // init touch gesture listener
    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new CropScaleListener(this));
        gestureDetector = new GestureDetector(context, new CropGestureListener(this));
    }


    /**
     * Handle touch event
     * @param event MotionEvent
     * @return always true
     */
    public boolean onTouchEvent(MotionEvent event){
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    final void fling(int velocityX, int velocityY) {
        RectF rect = view.getImageRect();

        int startX = 0;
        int minX = 0;
        int maxX = 0;
        int startY = 0;
        int minY = 0;
        int maxY = 0;
        // Travel is allowed only toward the velocity, up to the overflow. For example, a 1500 wide
        // rect in a 1000 wide view with velocityX -800 gives minX -500 and maxX 0.
        minX = velocityX >= 0 ? 0 : -(int) Math.max(0, rect.width() - view.getWidth());
        maxX = velocityX > 0 ? (int) Math.max(0, rect.width() - view.getWidth()) : 0;

        minY = velocityY > 0 ? 0 : -(int) Math.max(0, rect.height() - view.getHeight());
        maxY = velocityY > 0 ? (int) Math.max(0, rect.height() - view.getHeight()) : 0;

        // Fling the scroller
        lastPoint.set(startX, startY);
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        // Held in a field so stopFling can remove it from the view's queue.
        flingRunnable=new CropFlingRunnable(this);
        view.post(flingRunnable);
        view.invalidate();

    }

    final void stopFling() {
        // Forcing the scroller finished also makes a runnable that still runs call stopFling on
        // its next check.
        scroller.forceFinished(true);
        if(flingRunnable!=null){
            view.removeCallbacks(flingRunnable);
            flingRunnable=null;
        }
    }
}
