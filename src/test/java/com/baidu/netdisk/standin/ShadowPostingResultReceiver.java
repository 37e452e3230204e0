package com.baidu.netdisk.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A ResultReceiver that answers as Android's does: on the thread of the Handler it was made with,
 * or on the sender's thread when it has none. Robolectric's own shadow always calls onReceiveResult
 * on the sender's thread, so a receiver that makes a Handler of its own (as the app's device
 * register receiver does) fails there on a job thread. Named for the whole suite in
 * robolectric.properties, so no test class runs with another shadow of ResultReceiver.
 */
@Implements(ResultReceiver.class)
public class ShadowPostingResultReceiver {

    @RealObject
    private ResultReceiver realReceiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(realReceiver, "mHandler");
        Runnable receive = () -> ReflectionHelpers.callInstanceMethod(realReceiver, "onReceiveResult",
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
        if (handler == null) {
            receive.run();
        } else {
            handler.post(receive);
        }
    }
}
