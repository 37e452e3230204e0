package com.baidu.netdisk.kernel.job;

import java.util.concurrent.Callable;

/**
 * 代表一个运行任务(也就是一段代码)
 * 
 */
public interface Job extends Callable<Job> {

    /**
     * 取该任务的名字，用于在等待队列中删除该任务
     * 
     * @return 任务的名字
     */
    public String getName();

    /**
     * 取消该任务的执行
     */
    public void cancel();
}
