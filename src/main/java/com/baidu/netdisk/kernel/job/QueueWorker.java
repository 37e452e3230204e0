/*
 * Runs one serial queue's drain loop on the calling thread until it ends; a null queue does
 * nothing.
 */
package com.baidu.netdisk.kernel.job;

class QueueWorker implements Runnable {

    // 根据优先级不同持有各自的消息队列
    private final SerialJobQueue queue;

    public QueueWorker(SerialJobQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        if (null != queue) {
            queue.drain();
        }
    }

}
