package com.baidu.netdisk.kernel.net.exception;

/**
 * The server answered, but with a nonzero error code. Callers handle it apart from IOException,
 * which stands for a failed connection.
 */
public class RemoteException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    /**
     * @param errorCode the server's error code (errno or error_code)
     * @param message   the server's message, may be null
     */
    public RemoteException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
