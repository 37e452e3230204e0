/*
 * Maps ResultReceiver codes to two callbacks: sendStart sends 1, which triggers onStart, and
 * sendFinish sends 2, which triggers onFinish, both with no extras. Other codes are ignored, and
 * the callbacks run on the constructor's handler when one is given.
 */
package com.baidu.netdisk.transfer.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class TaskResultReceiver extends ResultReceiver {
    public TaskResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                onStart();
                break;
            case 2:
                onFinish();
                break;
            default:
        }
    }

    public abstract void onStart();

    public abstract void onFinish();

    public void sendStart() {
        send(1, null);
    }

    public void sendFinish() {
        send(2, null);
    }

}
