/*
 * Posts integer-coded events to one shared static Handler, which delivers them on its looper's
 * thread; while the handler is null, both methods drop the message without error.
 */
package com.baidu.netdisk.base.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class MessageSender {
    
    private static Handler handler = null;
    /**
     * Both send methods hold this lock while they read handler and post, so the null check and its
     * use see the same handler.
     */
    private static final Object lock = new Object();

    public static void sendMessage(int msgType, int arg1, int arg2) {
        synchronized (lock) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = msgType;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.sendToTarget();
            }
        }
    }

    public static void sendMessageWithContext(int msgType, int arg1, int arg2, Context context) {
        synchronized (lock) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = msgType;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                msg.obj = context;
                msg.sendToTarget();
            }
        }
    }
}
