package com.baidu.netdisk.kernel.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its target weakly, so pending messages do not keep an activity or
 * presenter alive. Messages that arrive after the target was collected are dropped.
 *
 * @param <T> the type of the target
 */
public abstract class WeakRefHandler<T> extends Handler {

    private final WeakReference<T> reference;

    /**
     * Bound to the looper of the creating thread.
     */
    public WeakRefHandler(T target) {
        super();
        reference = new WeakReference<T>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = reference.get();
        if (target == null) {
            return;
        }
        onMessage(target, msg);
    }

    /**
     * Called on the handler's thread with the still-living target.
     */
    protected abstract void onMessage(T target, Message msg);
}
