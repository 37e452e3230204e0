/*
 * Feeds each touch event to a scale detector and a gesture detector, whose listeners share this
 * helper's fields, and runs flings on the zoom view. Pinch listeners set startScale and scaleFocus
 * when a gesture starts and read them on each step. fling bounds the Scroller by how far the
 * mapped rect overflows the view, starts it at (0,0), and posts a ZoomFlingRunnable. That runnable
 * converts scroller offsets into translations via lastPoint. stopFling finishes the scroller and
 * removes the runnable from the view passed in.
 */
package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

class ZoomGestureHelper{
    ZoomImageView view;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    Scroller scroller;
    PointF lastPoint = new PointF();
    PointF scaleFocus = new PointF();
    float startScale = 1f;
    private Runnable flingRunnable;

    public ZoomGestureHelper(Context context,ZoomImageView view) {
        this.view=view;
        scroller=new Scroller(context);
        initDetectors(context);
    }
    // init touch gesture listener
    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    public void onViewAttached(ZoomImageView view){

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

    final void fling(ZoomImageView view,int velocityX, int velocityY) {
        RectF rect = view.getMapRect();

        int startX = 0;
        int minX = 0;
        int maxX = 0;
        int startY = 0;
        int minY = 0;
        int maxY = 0;
        // With a 1200 wide rect in an 800 wide view, velocityX 600 gives minX 0 and maxX 400. A
        // rect no wider than the view pins both bounds to 0, so the fling cannot move
        // horizontally.
        minX = velocityX >= 0 ? 0 : -(int) Math.max(0, rect.width() - view.getWidth());
        maxX = velocityX > 0 ? (int) Math.max(0, rect.width() - view.getWidth()) : 0;

        minY = velocityY > 0 ? 0 : -(int) Math.max(0, rect.height() - view.getHeight());
        maxY = velocityY > 0 ? (int) Math.max(0, rect.height() - view.getHeight()) : 0;

        // Fling the scroller
        lastPoint.set(startX, startY);
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        // Kept in a field so stopFling can cancel it.
        flingRunnable=new ZoomFlingRunnable(this,view);
        view.post(flingRunnable);
        view.invalidate();

    }

    final void stopFling(ZoomImageView view) {
        scroller.forceFinished(true);
        if(flingRunnable!=null){
            view.removeCallbacks(flingRunnable);
            flingRunnable=null;
        }
    }
}
