package com.baidu.netdisk.transfer.transmitter.util;

/**
 * A request that failed with an exception, as the SPEED statistics log it.
 */
class ErrorInfo {

    private final Exception exception;

    /** 0 an upload, 1 a download. */
    private final int type;

    ErrorInfo(Exception exception, int type) {
        this.exception = exception;
        this.type = type;
    }

    String getOp() {
        return type == 0 ? "upload_error" : "download_error";
    }

    String getContent() {
        return "exception=" + (exception == null ? "" : exception.getClass().getSimpleName() + ":"
                + exception.getMessage());
    }
}
