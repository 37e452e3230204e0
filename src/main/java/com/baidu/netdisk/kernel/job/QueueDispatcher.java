/*
 * Rotates execution among the scheduler's three serial queues from a single thread. Each pass
 * resumes the first non-idle queue, starting from a rotating index. It then blocks on wakeSignal
 * until a queue pauses or gets a new job. An interrupt while waiting ends the thread.
 */
package com.baidu.netdisk.kernel.job;

import android.os.Process;

import com.baidu.netdisk.kernel.a.Logger;

class QueueDispatcher implements Runnable {

    final PriorityScheduler scheduler;

    /**
     * Constructor
     * 
     * @param scheduler 持有各优先级队列的调度器
     */
    QueueDispatcher(PriorityScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {

        // set thread priority
        Process.setThreadPriority(-3);

        int nextQueueIndex = 0;
        try {
            while (true) {
                for (int i = 0; i < 3; ++i) {
                    // The start index moves past the last queue resumed, giving round-robin order.
                    // If queue 1 was resumed, the next pass checks 2, then 0, then 1, so a busy
                    // high queue cannot starve the others.
                    int index = (nextQueueIndex + i) % 3;
                    if (scheduler.queues[index].isIdle() == false) {
                        scheduler.queues[index].resume();
                        nextQueueIndex = index + 1;
                        if (nextQueueIndex >= 3) {
                            nextQueueIndex = 0;
                        }
                        break;
                    }
                }

                // 等待被恢复的队列让出执行权，或有新任务加入
                scheduler.wakeSignal.acquire();
            }
        } catch (InterruptedException e) {

            // 优先级dispatch线程终止
            Logger.error("PriorityScheduler", e.getMessage(), e);

            return;
        }
    }

}
