/*
 * Runs the scheduler's concurrent dispatch loop, blocking its thread until that loop stops.
 */
package com.baidu.netdisk.kernel.job;

class ConcurrentWorker implements Runnable {

    final PriorityScheduler scheduler;

    ConcurrentWorker(PriorityScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.concurrentQueue.dispatch();
    }

}
