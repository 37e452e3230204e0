/*
 * Runnable that, when run, wraps the stored exception and code in an ErrorInfo and hands it to the
 * shared SpeedStatsLogger, which forwards it to the speed statistics channel.
 */
package com.baidu.netdisk.transfer.transmitter.util;

/**任务使用的runnable*/
class ErrorInfoTask implements Runnable {
    final TaskSource owner;
    final Exception exception;
    final int code;

    ErrorInfoTask(TaskSource owner, Exception exception, int code) {
        this.owner       = owner;
        this.exception	= exception;
        this.code	= code;
    }

    @Override
    public void run() {
        // 构建错误信息
        ErrorInfo info = new ErrorInfo(exception, code);
        // 上传信息
        SpeedStatsLogger.getInstance().logErrorInfo(info);

    }
}
