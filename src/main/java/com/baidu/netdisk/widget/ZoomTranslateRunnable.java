/*
 * Animates a linear pan, where the target offset after t milliseconds is startPoint plus velocity
 * times t. Each run translates the view by the gap between that target and lastPoint, pushes the
 * updated matrix, and reposts until the duration is reached.
 */
package com.baidu.netdisk.widget;

import android.graphics.PointF;

class ZoomTranslateRunnable implements Runnable{
    final ZoomImageView view;
    final float duration;
    final long startTime;
    final PointF startPoint;
    final float velocityX;
    final PointF lastPoint;
    final float velocityY;

    ZoomTranslateRunnable(ZoomImageView view, float duration, long startTime, PointF startPoint, float velocityX, PointF lastPoint, float velocityY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startPoint = startPoint;
        this.velocityX = velocityX;
        this.lastPoint = lastPoint;
        this.velocityY = velocityY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();

        float currentMs = Math.min(duration, now - startTime);
        // lastPoint holds the offset already applied, so each step moves only the remainder. With
        // startPoint 0, velocityX 0.5 and lastPoint 0, t of 100 gives dx 50, then t of 160 gives
        // dx 30.
        float dx = startPoint.x + velocityX * currentMs - (lastPoint.x);
        float dy = startPoint.y + velocityY * currentMs - (lastPoint.y);
        view.postTranslate(dx, dy);
        view.setImageMatrix(view.getImageViewMatrix());
        // This mutates the PointF passed to the constructor in place.
        lastPoint.x += dx;
        lastPoint.y += dy;
        // If we're not at the duration, keep posting

        if (currentMs < duration) {
            view.post(this);
        }
    }
}
