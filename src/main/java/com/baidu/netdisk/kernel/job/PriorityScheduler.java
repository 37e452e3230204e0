/*
 * Each of the three serial queues has its own worker thread, which stays paused until the
 * dispatcher thread resumes it. A resumed queue runs up to its batch count of jobs, or until it
 * empties. It then pauses itself and releases the shared wakeSignal, so the dispatcher picks the
 * next non-idle queue. Accepting a job also releases wakeSignal, which wakes an idle dispatcher.
 */
package com.baidu.netdisk.kernel.job;

import java.util.concurrent.Semaphore;

/**
 * 一个带优先级的基于队列的调度器，包含三个有优先级的串行任务队列和一个并发队列 不能重启，一旦被stop就不能在被start
 * 
 */
public final class PriorityScheduler {

    private volatile boolean stopped = false;

    /**
     * Starts with no permits. Each release, made when a serial queue pauses or accepts a job, lets
     * the dispatcher make one more pass.
     */
    final Semaphore wakeSignal = new Semaphore(0);

    /**
     * Both workers are built in field initializers, before the constructor assigns queues and
     * concurrentQueue. This works only because they read those fields inside run, which is reached
     * after start.
     */
    private final Thread dispatchThread = new Thread(new QueueDispatcher(this));

    private final Thread concurrentThread = new Thread(new ConcurrentWorker(this));

    private final SerialJobQueue highQueue;

    private final SerialJobQueue middleQueue;

    private final SerialJobQueue lowQueue;

    final SerialJobQueue[] queues;

    // 顺序不能变，对应 HIGH MIDDLE LOW,两个数组来自同一个顺序的队列实例数组
    private final Thread[] queueThreads;

    final ConcurrentJobQueue concurrentQueue;

    /**
     * Constructor
     * 
     * @param highCount 高优先级队列每次连续执行的任务数
     * @param middleCount 中优先级队列每次连续执行的任务数
     * @param lowCount 低优先级队列每次连续执行的任务数
     * @param concurrentSize 并发队列的最大并发数
     */
    public PriorityScheduler(int highCount, int middleCount, int lowCount, int concurrentSize) {
        dispatchThread.setName("PriorityScheduleThread");
        highQueue = new SerialJobQueue("HighQueue", highCount, wakeSignal);
        middleQueue = new SerialJobQueue("MiddleQueue", middleCount, wakeSignal);
        lowQueue = new SerialJobQueue("LowQueue", lowCount, wakeSignal);
        queues = new SerialJobQueue[3];
        queues[0] = highQueue;
        queues[1] = middleQueue;
        queues[2] = lowQueue;

        queueThreads = new Thread[3];

        concurrentQueue = new ConcurrentJobQueue("ConcurrentQueue", concurrentSize);
    }

    public PriorityScheduler() {
        // With these defaults the high queue runs up to 4 jobs per turn, middle up to 2 and low 1,
        // with 2 pool threads for concurrent jobs.
        this(4, 2, 1, 2);
    }

    public void addHigh(Job task) {
        if (task != null) {
            highQueue.add(task);
        }
    }

    public void addMiddle(Job task) {
        if (task != null) {
            middleQueue.add(task);
        }
    }

    public void addLow(Job task) {
        if (task != null) {
            lowQueue.add(task);
        }
    }

    public void addConcurrent(Job task) {
        if (task != null) {
            concurrentQueue.add(task);
        }
    }

    /**
     * Only jobs still waiting are removed and cancelled; jobs already running continue.
     */
    public void removeByName(String taskName) {

        if (taskName != null) {
            // 从有优先级队列中删
            for (SerialJobQueue queue : queues) {
                queue.removeByName(taskName);
            }
            // 从concurrent队列中删
            concurrentQueue.removeByName(taskName);
        }

    }

    public void start() {
        if (stopped) {
            throw new IllegalStateException("Can NOT restart after scheduler stopped");
        }

        // start each threads
        for (int i = 0; i < 3; ++i) {
            // Each worker thread is created only once, so calling start again adds no threads.
            if (null == this.queueThreads[i]) {
                this.queueThreads[i] = new Thread(new QueueWorker(queues[i]));
                // The queue is paused before its thread starts, so drain blocks at once until the
                // dispatcher resumes it.
                queues[i].pause();
                // Running from here: a job added before the thread reaches drain still wakes the
                // dispatcher, which may have looked at the queues already.
                queues[i].running.set(true);
                this.queueThreads[i].start();
            }
        }

        if (false == this.dispatchThread.isAlive()) {
            this.dispatchThread.start();
        }

        if (false == this.concurrentThread.isAlive()) {
            concurrentThread.start();
        }
    }

}
