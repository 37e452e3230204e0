/*
 * Checked exception whose code holds a final status for a task that must stop; the no-argument
 * constructor leaves code at 0, and the three-argument one keeps the cause.
 */
package com.baidu.netdisk.transfer.transmitter.throwable;

/**
 * 一旦此Exception出现,则需要关闭任务
 * 
 */
public class StopRequestException extends Exception {
    
    private static final long serialVersionUID = 3600587640602555997L;

    /** 错误码 */
    public int code;
    
    public StopRequestException() {
        super();
    }

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.code = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable throwable) {
        super(message, throwable);
        this.code = finalStatus;
    }

}
