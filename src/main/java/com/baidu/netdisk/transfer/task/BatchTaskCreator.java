/*
 * Turns a list of downloadables into processors in the background, grouping the writes into
 * provider transactions when the list has more than ten items. One cursor from the factory, keyed
 * by the manager's taskKey, is shared by every processor. After each chunk the transaction is
 * ended and the manager is told that tasks were added. At the end, any open transaction is ended,
 * the receiver gets its start signal, the cursor is closed and clients are notified with code 103.
 */
package com.baidu.netdisk.transfer.task;

import android.database.Cursor;
import android.os.SystemClock;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.transfer.base.IDownloadable;
import com.baidu.netdisk.transfer.base.Processor;
import com.baidu.netdisk.transfer.storage.db.download.DownloadTaskProvider;

import java.util.ArrayList;
import java.util.List;

class BatchTaskCreator implements Runnable {


    final DownloadTaskManager manager;
    final List tasks;
    final TaskResultReceiver receiver;
    final IDownloadProcessorFactory processorFactory;
    final int priority;

    BatchTaskCreator(DownloadTaskManager downloadManager, List list, TaskResultReceiver taskResultReceiver,
                     IDownloadProcessorFactory processorFactory, int priority) {
        this.manager = downloadManager;
        this.tasks = list;
        this.receiver = taskResultReceiver;
        this.processorFactory = processorFactory;
        this.priority = priority;
    }

    @Override
    public void run() {
        // 如果tasks是null，或是空的就直接返回
        if (CollectionUtils.isEmpty(tasks)) {
            if (null != receiver) {
                receiver.sendFinish();
            }
        } else {
            // Iterates over a copy, so changes made to the caller's list during the run do not
            // affect the loop.
            final List local = new ArrayList(tasks);

            // Counts down once per processor run; after a chunk, a new transaction is reopened
            // only while this is still above ten.
            int length = local.size();
            int testCount = 0;

            Cursor cursor = processorFactory.queryCursor(manager.taskKey);

            if(length > 10){
                DownloadTaskProvider.beginTransaction();
            }
            try {
                // number of transactions committed during the batch
                int batchCount = 0;
                for (IDownloadable do_ : (List<IDownloadable>) local) {
                    if(do_ == null ){
                        continue;
                    }
                    Processor processor = processorFactory.createProcessor(do_ ,
                            !DownloadTaskProvider.inTransaction() , manager.taskKey , priority , cursor);
                    if(processor == null){
                        continue;
                    }
                    processor.process();

                    // testCount is checked before its increment and counts only items that got a
                    // processor, so the first chunk ends after 52 processors and each later chunk
                    // after 51.
                    if(testCount > 50 && DownloadTaskProvider.inTransaction()){
                        testCount = 0;
                        DownloadTaskProvider.endTransaction();
                        // batchCount is 0 at the first chunk, so that call passes false, the
                        // second chunk passes true, and later chunks pass false.
                        this.manager.onTasksAdded(batchCount == 1);
                        batchCount++;
                        if(length > 10){
                            Logger.debug("DownloadTaskManager", "sleep 100秒");
                            // Pauses 500 ms after the first chunk, when batchCount has just become
                            // 1, and 100 ms after each later chunk.
                            SystemClock.sleep((batchCount == 1 ? 5 :1 ) * 100);
                            Logger.debug("DownloadTaskManager","继续执行批量添加任务 ");
                            DownloadTaskProvider.beginTransaction();
                        }
                    }
                    ++testCount;
                    --length;

                }
                if(local != null){
                    local.clear();
                }

            }finally {
                // This also runs when a processor throws, so the open transaction is ended and the
                // cursor is closed on failure too.
                if(DownloadTaskProvider.inTransaction()){
                    DownloadTaskProvider.endTransaction();
                    this.manager.onTasksAdded(true);
                }
                if (null != this.receiver) {
                    this.receiver.sendStart();
                }
                if (null != cursor) {
                    cursor.close();
                }
                ClientNotifier.notifyClients(103, -1, -1, null);
            }
        }
    }
}
