package com.baidu.netdisk.transfer.transmitter.constant;

import android.util.SparseArray;

/**
 * The texts that go with the codes a transmitter stops or retries with, for logs and exceptions.
 */
public final class ErrorMessages {

    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(101, "waiting for wifi");
        MESSAGES.put(102, "network is not connected");
        MESSAGES.put(103, "wifi only: stopped on a mobile network");
        MESSAGES.put(104, "stopped by request");
        MESSAGES.put(105, "no permission to use the network");
        MESSAGES.put(1000, "not enough space on the storage");
        MESSAGES.put(1001, "local file can't be written");
        MESSAGES.put(1002, "downloaded file doesn't match the server's");
        MESSAGES.put(2000, "local file doesn't exist");
        MESSAGES.put(10002, "network error");
    }

    private ErrorMessages() {
    }

    /**
     * @return the text of a code, or "error " and the code for one without a text
     */
    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message == null ? "error " + code : message;
    }
}
