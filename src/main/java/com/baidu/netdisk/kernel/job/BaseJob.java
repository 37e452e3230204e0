/*
 * Base for named jobs with a single run path. call hands off to execute, which raises the running
 * flag and runs the subclass's doWork. Any Exception from doWork is logged and swallowed, and the
 * job is then marked finished. cancel only sets a flag, which doWork can poll through isCancelled.
 */
package com.baidu.netdisk.kernel.job;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象任务，所有任务需要继承自该类
 * 
 */
public abstract class BaseJob implements Job {

    @Override
    public Job call() {
        return execute();
    }

    protected volatile AtomicBoolean cancelled = new AtomicBoolean(false);

    protected volatile AtomicBoolean running = new AtomicBoolean(false);

    protected volatile AtomicBoolean finished = new AtomicBoolean(false);

    protected String name;

    public BaseJob(String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        if (null != this.name) {
            return this.name;
        } else {
            return super.toString();
        }
    }

    public Job execute() {
        // Each run resets the cancel flag, so a cancel issued before execute starts has no effect
        // on that run.
        cancelled.set(false);
        running.set(true);

        try {
            doWork();
        } catch (Exception e) {
            Logger.error("BaseJob", "error ", e);
        } finally {
            running.set(false);
            finished.set(true);
        }

        // Returns the job itself, so a Future from an executor yields it back.
        return this;
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 子类自定义的工作方法
     */
    protected abstract void doWork();

}
