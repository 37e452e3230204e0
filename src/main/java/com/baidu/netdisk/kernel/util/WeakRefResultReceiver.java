package com.baidu.netdisk.kernel.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * A ResultReceiver that holds its target weakly, so a long-running service call does not keep an
 * activity or presenter alive. Results that arrive after the target was collected are dropped.
 *
 * @param <T> the type of the target
 */
public abstract class WeakRefResultReceiver<T> extends ResultReceiver {

    private final WeakReference<T> reference;

    /**
     * @param handler results are delivered on its thread; null delivers them on the sender's
     *                thread
     */
    public WeakRefResultReceiver(T target, Handler handler) {
        super(handler);
        reference = new WeakReference<T>(target);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        T target = reference.get();
        if (target == null) {
            return;
        }
        onResult(target, resultCode, resultData);
    }

    /**
     * Called with the still-living target.
     */
    protected abstract void onResult(T target, int resultCode, Bundle resultData);
}
