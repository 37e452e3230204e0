/*
 * Steps a fling frame by frame for a zoom view. Each run advances the owner's scroller and
 * translates the view by the negated change since lastPoint. It reposts itself until the scroller
 * finishes, then stops the fling on that same view.
 */
package com.baidu.netdisk.widget;

class ZoomFlingRunnable implements Runnable{
    final ZoomGestureHelper owner;
    final ZoomImageView view;

    ZoomFlingRunnable(ZoomGestureHelper owner, ZoomImageView view) {
        this.owner=owner;
        this.view=view;
    }

    @Override
    public void run() {
        if (owner.scroller.computeScrollOffset()) {
            float dx = owner.scroller.getCurrX() - owner.lastPoint.x;
            float dy = owner.scroller.getCurrY() - owner.lastPoint.y;
            owner.lastPoint.set(owner.scroller.getCurrX(), owner.scroller.getCurrY());
            view.postTranslateCenter(-dx, -dy);
            view.post(this);
        }else{
            owner.stopFling(view);
        }
    }
}
