/*
 * ViewPager whose touch interception cannot throw. Any exception from the base class is logged and
 * treated as "do not intercept", so the touch stays with the child views.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.netdisk.kernel.a.Logger;

public class ImageViewPager extends ViewPager {

    private static final String TAG = "ImageViewPager";
    
    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

     @Override
     public boolean onInterceptTouchEvent(MotionEvent event) {   
         boolean isInterceptTouchEvent = false;
         try{ 
             // Only interception is guarded; onTouchEvent is inherited unchanged.
             isInterceptTouchEvent = super.onInterceptTouchEvent(event);  
         }catch(Exception e){     
             Logger.d(TAG,e.getMessage(),e);  
         }   
        // False also after a caught exception, so the gesture goes on to the child.
        return isInterceptTouchEvent; 
     }    
}
