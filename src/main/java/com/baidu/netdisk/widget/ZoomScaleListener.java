/*
 * Turns a pinch into zoom. On begin it records the view's scale and the focus point. Each step
 * zooms about that focus, and at the end it clamps the scale back to 1 or to the max zoom with a
 * duration argument of 200.
 */
package com.baidu.netdisk.widget;

import android.view.ScaleGestureDetector;

class ZoomScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    final ZoomGestureHelper owner;
    ZoomScaleListener(ZoomGestureHelper owner) {
        this.owner=owner;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scale = owner.view.getScale();

        if (scale < 1) {
            owner.view.zoomTo(1, owner.scaleFocus.x, owner.scaleFocus.y,200);
        }else if(scale >= owner.view.getMaxZoom()){
            owner.view.zoomTo(owner.view.getMaxZoom(), owner.scaleFocus.x, owner.scaleFocus.y,200);
        }

    }
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        owner.startScale = owner.view.getScale();
        owner.scaleFocus.set(detector.getFocusX(), detector.getFocusY());

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        owner.view.zoomTo(detector.getScaleFactor() * owner.startScale,owner.scaleFocus.x,owner.scaleFocus.y);
        // Returning false keeps the detector measuring from the starting span, so the factor stays
        // cumulative. For example, a spread to twice the span at startScale 2 zooms to 4.
        return false;
    }
}
