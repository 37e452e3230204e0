/*
 * Carries an error code and message asking the caller to retry a request; it extends Throwable, so
 * catch blocks for Exception do not catch it.
 */
package com.baidu.netdisk.transfer.transmitter.throwable;

/**
 * 重试异常,如果某个请求重试异常那么需要进行重试操作
 * 
 */
public class Retry extends Throwable {

    /** 错误码 */
    public int code;

    public Retry() {
        super();
    }

    public Retry(int retryErrorCode, String message) {
        super(message);
        this.code = retryErrorCode;
    }

    public Retry(int retryErrorCode, String message, Throwable throwable) {
        super(message, throwable);
        this.code = retryErrorCode;
    }

}
