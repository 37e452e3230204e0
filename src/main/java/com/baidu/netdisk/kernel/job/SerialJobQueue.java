/*
 * Runs queued jobs one at a time on the thread that calls drain. With a semaphore, the loop pauses
 * after batchSize jobs or when the queue empties, and releases the semaphore. It then waits on a
 * condition until resume is called. Without a semaphore it never pauses. add also releases the
 * semaphore for a running queue, so a waiting scheduler notices new work.
 */
package com.baidu.netdisk.kernel.job;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可用于消息循环的串行任务队列，类比于Android中的Handler消息循环
 * 
 */
public final class SerialJobQueue {

    /**
     * 每次执行的连续按序执行的任务数目
     */
    private int batchSize = 0;

    private final Semaphore semaphore;

    private final LinkedBlockingQueue<Job> jobs;

    private final Lock lock = new ReentrantLock();

    private final Condition resumed = lock.newCondition();

    private final AtomicBoolean paused = new AtomicBoolean(false);

    private volatile AtomicBoolean cancelled = new AtomicBoolean(false);

    volatile AtomicBoolean running = new AtomicBoolean(false);

    private volatile AtomicBoolean finished = new AtomicBoolean(false);

    private String name;

    /**
     * Constructor
     * 
     * @param name 队列名字
     * @param batchSize 连续执行任务数
     * @param semaphore 唤醒队列的信号量
     */
    SerialJobQueue(String name, int batchSize, Semaphore semaphore) {
        // Zero is allowed and means no batch limit, so the loop then pauses only when the queue
        // empties.
        if (batchSize < 0) {
            throw new IllegalArgumentException("if continueCount < 0");
        }

        this.name = name;
        this.batchSize = batchSize;
        this.semaphore = semaphore;

        jobs = new LinkedBlockingQueue<Job>();

    }

    /**
     * 构造函数，持续执行模式
     */
    public SerialJobQueue() {
        this(null, 0, null);
    }

    private void performExecute() throws Exception {
        int returnCount = 0;
        Job task = null;

        while (!isCancelled() && !Thread.currentThread().isInterrupted()) {

            // isPaused is checked again under the lock. resume clears the flag before taking the
            // lock to signal, so a resume that lands between the first check and await is not
            // lost. After waking, the count restarts, so each resume grants a fresh batch.
            if (isPaused()) {
                lock.lock();
                try {
                    while (isPaused()) {
                        resumed.await();
                    }
                } catch (InterruptedException e) {
                    Logger.error("SerialJobQueue", e.getMessage(), e);
                    Thread.currentThread().interrupt();
                    break;
                } finally {
                    lock.unlock();
                }

                // reset the count
                returnCount = 0;
            }

            // double check for termination case
            if (isCancelled() || Thread.currentThread().isInterrupted()) {
                break;
            }

            try {
                // Blocks until a job arrives. An interrupt here ends the loop with the interrupt
                // flag restored.
                task = jobs.take();
            } catch (InterruptedException e) {
                Logger.error("SerialJobQueue", e.getMessage(), e);
                Thread.currentThread().interrupt();
                break;
            }

            // 避免运行cancel过的任务
            if (task != null && !isCancelled()) {
                try {
                    task.call();
                } catch (Exception e) {
                    Logger.error("SerialJobQueue", e.getMessage(), e);
                }
                ++returnCount;

                final int currentSize = batchSize;
                // Example with batchSize 4 and six jobs waiting. After the fourth job the count
                // reaches 4, so the loop pauses and signals. On the next resume the count
                // restarts, two jobs run, and the now empty queue pauses it again.
                if (((returnCount == currentSize && currentSize != 0) || jobs.isEmpty()) && semaphore != null) {
                    pause();
                    semaphore.release();
                }
                // 还原状态
                task = null;
            }
        }
        // task is non-null here only when a job was taken but cancellation came before it ran, so
        // that job gets its cancel call.
        if (isCancelled()) {
            if (null != task) {
                task.cancel();
            }
            Logger.info("SerialJobQueue", " performExecute:cancel");
        }
        // Jobs still waiting are dropped without being cancelled.
        jobs.clear();
    }

    void resume() {
        paused.set(false);
        lock.lock();
        try {
            resumed.signal();
        } finally {
            lock.unlock();
        }
    }

    void pause() {
        paused.set(true);
    }

    boolean isPaused() {
        return paused.get();
    }

    /**
     * 添加一个新任务到队列中
     * 
     * @param task 需要添加的任务
     * @return 是否成功
     */
    public boolean add(Job task) {
        boolean result = true;
        if (task != null) {
            result = jobs.add(task);
            // The semaphore is released only when the batch size is nonzero, a semaphore exists,
            // and the queue is running and not cancelled. Otherwise the job simply waits for the
            // loop.
            if ((batchSize == 0 || semaphore == null) || isCancelled() || !isRunning()) {
            }else {
                // 发信号吧
                semaphore.release();
            }
        }
        return result;
    }

    /**
     * 在等待时删除所有指定名字的任务
     * 
     * @param name 任务名字
     * @return true if succeed or no task match
     */
    public boolean removeByName(String name) {
        boolean result = true;
        if (name != null) {
            for (Job task : jobs) {
                if (name.equals(task.getName())) {
                    // Weakly consistent iteration allows this removal. The result comes from the
                    // last match and stays true when nothing matches.
                    result = jobs.remove(task);
                    task.cancel();
                }
            }
        }

        return result;
    }

    /**
     * 查询当前队列是否空闲
     * 
     * @return true if idle 
     */
    public boolean isIdle() {
        // Once its loop has ended, a queue counts as idle even if jobs were added afterwards, so
        // the dispatcher stops resuming it.
        return finished.get() || jobs.isEmpty();
    }

    public void drain() {
        // The finally block marks the queue finished even when the loop throws.
        cancelled.set(false);
        running.set(true);
        try {
            performExecute();
        } catch (Exception ex) {
            Logger.error("SerialJobQueue",ex.getMessage(), ex);
        } finally {
            running.set(false);
            finished.set(true);
        }
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isRunning() {
        return running.get();
    }

}
