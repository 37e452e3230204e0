package com.baidu.netdisk.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

/**
 * @Description 解压Service
 *
 */
public class PreviewService extends BaseService {

    public PreviewService(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleAction(Intent intent, String account, String method, ResultReceiver result, Context context) {
        // Unzip jobs join the middle queue, while torrent queries go to the high queue.
        // Methods other than these two exact strings are ignored.
        if ("com.baidu.netdisk.UNZIP".equals(method)) {
            scheduler.addMiddle(new UnzipJob(context, intent, result, account));
        } else if ("com.baidu.netdisk.GET_SINFO".equals(method)) {
            //预览种子文件
            scheduler.addHigh(new GetSInfoJob(context, intent, result, account));
        }
    }

}
