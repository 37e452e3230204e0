/*
 * Feeds jobs from an unbounded waiting queue into a fixed thread pool. add and removeByName work
 * on the waiting queue. dispatch blocks on that queue on the thread that calls it and submits each
 * job it takes. Jobs removed while still waiting are cancelled, but jobs already handed to the
 * pool are not touched by removal.
 */
package com.baidu.netdisk.kernel.job;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 包含一个线程池和一个任务队列的容器
 * 
 */
public final class ConcurrentJobQueue {

    private final LinkedBlockingQueue<Job> queue;

    private final ExecutorService executor;

    private String name;

    /**
     * Constructor
     * 
     * @param name 消息队列名字
     * @param concurrentSize 并发运行的最大任务数
     */
    public ConcurrentJobQueue(String name, int concurrentSize) {
        queue = new LinkedBlockingQueue<Job>();

        // The pool size must be between 2 and 10 inclusive. Any other value throws before the pool
        // is created.
        if (concurrentSize < 2) {
            throw new IllegalArgumentException("ConcurrentSize MUST >=2");
        } else if (concurrentSize > 10) {
            throw new IllegalArgumentException("ConcurrentSize MUST <=10");
        }

        this.name = name;
        executor = Executors.newFixedThreadPool(concurrentSize);
    }

    /**
     * 构造函数，ConcurrentSize = 2
     */
    public ConcurrentJobQueue() {
        this(null, 2);
    }

    /**
     * 此方法阻塞执行，从任务队列中取出任务并调用线程池执行
     */
    public void dispatch() {

        Future<Job> future = null;

        while (true && !Thread.currentThread().isInterrupted()) {

            try {
                // take blocks while the queue is empty. Only the Future of the most recently
                // submitted job is kept.
                future = (Future<Job>) executor.submit(queue.take());
            } catch (NullPointerException e) {
                Logger.error("ConcurrentJobQueue", e.getMessage(), e);
            } catch (InterruptedException e) {
                // On interrupt, tries to stop the last submitted job. If that job already
                // finished, cancel fails and get returns the job, whose own cancel is then called.
                // If cancel succeeds, get throws CancellationException, which is only logged.
                if (future != null) {
                    future.cancel(true);
                    try {
                        final Job c = future.get(500, TimeUnit.MILLISECONDS);
                        if (null != c) {
                            c.cancel();
                        }
                    } catch (InterruptedException e1) {
                        Logger.error("ConcurrentJobQueue", e.getMessage(), e1);
                    } catch (ExecutionException e1) {
                        Logger.error("ConcurrentJobQueue", e.getMessage(), e1);
                    } catch (TimeoutException e1) {
                        Logger.error("ConcurrentJobQueue", e.getMessage(), e1);
                    } catch (CancellationException e1) {
                        Logger.error("ConcurrentJobQueue", e.getMessage(), e1);
                    }
                }
                Logger.error("ConcurrentJobQueue", e.getMessage(), e);
                // Throwing InterruptedException cleared the interrupt flag, so it is restored here
                // for callers further up the stack.
                Thread.currentThread().interrupt();
                break;
            } catch (RejectedExecutionException e) {
                // The pool rejects work once it has been shut down, so dispatch stops here instead
                // of looping on rejected jobs.
                Logger.error("ConcurrentJobQueue", e.getMessage(), e);
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * 向消息队列中增加新任务
     * 
     * @param task 任务
     * @return 是否成功
     */
    public boolean add(Job task) {
        // Null tasks are ignored and reported as success. The queue was created without a capacity
        // bound, so add succeeds without blocking.
        return task != null ? queue.add(task) : true;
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
            for (Job c : queue) {
                if (name.equals(c.getName())) {
                    // This queue's weakly consistent iterator allows removal during iteration. The
                    // returned flag reflects only the last matching removal and stays true when
                    // nothing matches.
                    result = queue.remove(c);
                    c.cancel();
                }
            }
        }
        return result;
    }
}
