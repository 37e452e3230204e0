/*
 * Animates a linear zoom. Each run takes the elapsed milliseconds since startTime, capped at
 * duration, and zooms about the focus to startScale plus scaleSpeed times that. It reposts until
 * the duration is reached.
 */
package com.baidu.netdisk.widget;

class ZoomScaleRunnable implements Runnable{
    final ZoomImageView view;
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleSpeed;
    final float focusX;
    final float focusY;

    ZoomScaleRunnable(ZoomImageView view, float duration, long startTime, float startScale, float scaleSpeed, float focusX, float focusY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    @Override
    public void run() {
        final long now = System.currentTimeMillis();

        // The cap lands the last frame on the target. With startScale 1, scaleSpeed 0.005 and
        // duration 200, the scale is 1.5 at 100 ms and exactly 2 once 200 or more ms have passed.
        float currentMs = Math.min(duration, now - startTime);
        float newScale = startScale+scaleSpeed * currentMs;
        view.zoomTo(newScale, focusX, focusY);

        // If we're not at the duration, keep posting
        if (currentMs < duration) {
            view.post(this);
        }
    }
}
