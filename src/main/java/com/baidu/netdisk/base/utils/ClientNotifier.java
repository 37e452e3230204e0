package com.baidu.netdisk.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that registered a Handler about task changes: each registered Handler gets
 * its own Message with what, arg1 (task id), arg2 (state) and the data bundle.
 */
public class ClientNotifier {

    private static final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    /**
     * A handler added twice is notified once.
     */
    public static void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public static void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public static void notifyClients(int what, int arg1, int arg2, Bundle data) {
        for (Handler handler : handlers) {
            Message msg = handler.obtainMessage(what, arg1, arg2);
            if (data != null) {
                msg.setData(data);
            }
            msg.sendToTarget();
        }
    }
}
