/*
 * Button that ignores clicks arriving too soon after the last accepted one. The gap is 500 ms by
 * default and can be changed with setClickInterval.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SingleClickButton extends Button {

    private static final String TAG = "SingleClickButton";

    private static final long DEFAULT_INTERVAL = 500;

    private long mLastClickTime;

    private long mInterval = DEFAULT_INTERVAL;

    public SingleClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickInterval(long interval) {
        mInterval = interval;
    }

    @Override
    public boolean performClick() {
        // Only accepted clicks update the time. Taps at 0, 300 and 600 ms with a 500 ms gap accept
        // 0 and 600 and reject 300. A rejected click returns false and runs no listener.
        if (System.currentTimeMillis() - mLastClickTime <= mInterval) {
            return false;
        }
        mLastClickTime = System.currentTimeMillis();
        return super.performClick();
    }
}
