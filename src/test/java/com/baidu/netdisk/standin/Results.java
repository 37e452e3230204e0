package com.baidu.netdisk.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ResultReceiver that keeps what a request answers, for a test to wait for. It has no handler,
 * so answers arrive on the thread of the job that sends them.
 */
public class Results extends ResultReceiver {

    public static final class Result {
        public final int code;
        public final Bundle data;

        Result(int code, Bundle data) {
            this.code = code;
            this.data = data;
        }
    }

    public final List<Result> received = new CopyOnWriteArrayList<Result>();

    public Results() {
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        received.add(new Result(resultCode, resultData));
    }

    /** Waits (up to 10 s) for the first answer with a code other than 3 (progress) and returns it. */
    public Result await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (Result result : received) {
                if (result.code != 3) {
                    return result;
                }
            }
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
