/*
 * Re-adds a list of downloadables at low thread priority after a one-second delay. Before that, it
 * prunes entries from the manager's running-task map whose path matches a requested task. The
 * whole list is then passed to addTasks, with a ResumedTasksReceiver that posts on the main
 * looper.
 */
package com.baidu.netdisk.transfer.task;

import android.os.Handler;
import android.os.SystemClock;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.base.IDownloadable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ResumeTasksRunnable implements Runnable {

    IDownloadProcessorFactory processorFactory;

    DownloadTaskManager manager;

    /**
     * Must be non-null, because run calls isEmpty on it directly.
     */
    List tasks;

    int priority;

    @Override
    public void run() {

        // 19 is the lowest Android thread priority, so this work yields to other threads.
        android.os.Process.setThreadPriority(19);

        if (!(this).tasks.isEmpty()) {
            // This local map shadows the tasks field: the loop below reads the field and edits the
            // map.
            Map tasks = manager.getRunningTasks();
            DownloadTaskManager.ResumedTasksReceiver taskResultReceiver = new DownloadTaskManager.ResumedTasksReceiver(
                    this,
                    new Handler(BaseApplication.getInstance().getMainLooper()),
                    tasks);
            SystemClock.sleep(1000l);
            if (!tasks.isEmpty()) {
                List list = new ArrayList();
                Iterator iterator = this.tasks.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    IDownloadable task = (IDownloadable) iterator.next();
                    int downloadType = task.getDownloadType();
                    String s = "";
                    if (downloadType == 11) {
                        s = task.getSmoothPath();
                    } else {
                        s = task.getFilePath();
                    }
                    Integer integer = (Integer) tasks.get(s);
                    if (null != integer) {
                        list.add(integer);
                    }
                } while (true);

                // Removing through the values view drops every map entry holding an equal Integer.
                // For example, {/a=5, /b=7, /c=5} with a requested /a leaves only {/b=7}.
                tasks.values().removeAll(list);

                Logger.info("DownloadTaskManager", "DownloadTaskManager remove repeat task");
            }
            manager.addTasks(this.tasks, processorFactory, taskResultReceiver, priority);
        }
    }
}
