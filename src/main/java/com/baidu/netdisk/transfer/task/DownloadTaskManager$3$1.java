package com.baidu.netdisk.transfer.task;

import android.os.Handler;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.Map;

/**
 * Receiver for resumed tasks; onStart runs on the handler's thread, using the running-task map
 * captured at construction.
 */
class DownloadTaskManager$3$1 extends TaskResultReceiver {

    DownloadTaskManager$3$1(ResumeTasksRunnable runner, Handler handler, Map tasks) {
        super(handler);
        this.runner = runner;
        this.tasks = tasks;
    }

    final ResumeTasksRunnable runner;
    final Map tasks;

    @Override
    public void onStart() {
        Logger.info("DownloadTaskManager", "DownloadTaskManager resumeRunningTasks");
        // values() is a live view of the map, so entries removed after construction are not passed
        // on.
        DownloadTaskManager.access$1700(runner.manager, tasks.values());
    }

    @Override
    public void onFinish() {
    }
}
