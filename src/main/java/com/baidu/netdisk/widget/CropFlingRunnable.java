/*
 * Steps a fling one frame at a time. Each run advances the owner's scroller and moves the view by
 * the change since lastPoint. It reposts itself until the scroller finishes, then calls stopFling.
 */
package com.baidu.netdisk.widget;

class CropFlingRunnable implements Runnable{
    final CropGestureHelper owner;

    CropFlingRunnable(CropGestureHelper owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        if (owner.scroller.computeScrollOffset()) {
            float dx = owner.scroller.getCurrX() - owner.lastPoint.x;
            float dy = owner.scroller.getCurrY() - owner.lastPoint.y;
            owner.lastPoint.set(owner.scroller.getCurrX(), owner.scroller.getCurrY());
            // Negated to undo the negation CropGestureListener applies to velocities before
            // calling fling.
            owner.view.postTranslateCenter(-dx, -dy);
            owner.view.post(this);
        }else{
            owner.stopFling();
        }
    }
}
