package com.baidu.netdisk.widget;

/**
 * Linear zoom animation for NewCropImageView: the scale grows by incrementPerMs per ms from
 * startScale, around a fixed pivot, and the runnable reposts itself until durationMs has passed.
 */
class ZoomAnimation implements Runnable {
    final NewCropImageView view;
    final float durationMs;
    final long startTime;
    final float startScale;
    final float incrementPerMs;
    final float centerX;
    final float centerY;

    ZoomAnimation(NewCropImageView view, float durationMs, long startTime, float startScale, float incrementPerMs,
            float centerX, float centerY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.startScale = startScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Capped at the duration, so the last frame lands exactly on the target scale.
        float currentMs = Math.min(durationMs, now - startTime);
        view.zoomTo(startScale + incrementPerMs * currentMs, centerX, centerY);

        if (currentMs < durationMs) {
            view.post(this);
        }
    }
}
