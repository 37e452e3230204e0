package com.baidu.netdisk.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ZoomGestureHelper owner;

    ZoomGestureListener(ZoomGestureHelper owner) {
        this.owner=owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        owner.view.onClick();
            return true;
        }
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Double tap toggles the zoom: any scale above 1 returns to 1, otherwise it zooms to 2.
        if(owner.view.getScale() >1){
            owner.view.zoomTo(1);
        }else{
            owner.view.zoomTo(2);
        }
        return true;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // There is no movable check here. The deltas are negated because distanceX/Y are the
            // previous position minus the current one.
            int result = owner.view.postTranslateCenter(- distanceX, - distanceY);
        if(owner.view.inViewPager()) {
            // Inside a pager, if both of the low two bits of the translate result are set, or the
            // drag pushes past the edge whose bit is set, the parent may intercept again and take
            // the swipe.
            boolean parent =(result&3) ==3 ? true : ((result & 1) != 0 && distanceX < 0) ? true : ((result & 2) != 0 && distanceX > 0) ? true : false;

            if (parent) {

                // allow the parent to intercept touch events again
                ((ViewGroup) owner.view.getParent()).requestDisallowInterceptTouchEvent(false);
            }
        }

        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are negated here and negated back by ZoomFlingRunnable when it
            // translates.
            owner.fling(owner.view,(int)-velocityX, (int)-velocityY);
        return false;
    }

}
