/*
 * Routes share actions to jobs: handleAction logs the action, builds the matching job from the
 * intent, account and receiver, and queues it on the scheduler at the priority chosen for that
 * action. isAnonymousAction tells which actions are flagged as anonymous.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.kernel.a.Logger;

public class ShareService extends BaseService {

    public ShareService(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleAction(Intent intent, String account, String action, ResultReceiver resultReceiver,
            Context context) {

        // 创建对应的Job来进行操作
        Logger.info("ShareService", "action :" + action);
        // The constant is compared first, so a null action matches no branch instead of throwing;
        // an unrecognised action is logged and no job is queued.
        if ("com.baidu.netdisk.ACTION_SHARE".equals(action)) {
            // Sharing, the root-and-file-share-id listing and video duration use the middle queue,
            // file transfer the high one and file meta the low one, while the two share-list
            // requests run concurrently.
            scheduler.addMiddle(new ShareJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_FILE_TRANSFER".equals(action)) {
            scheduler.addHigh(new FileTransferJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_GET_SHARE_FILE_META".equals(action)) {
            // 获取分享文件的详细信息
            scheduler.addLow(new GetShareFileMetaJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID".equals(action)) {
            // 获取某一个文件分享目录下的所在文件夹的内容
            scheduler.addMiddle(new GetShareListByRootPathAndFileShareIdJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(action)) {
            // 获取分享文件的列表
            scheduler.addConcurrent(new GetShareListJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_GET_SHARE_LIST_SINGLE".equals(action)) {
            // 得到一个分享文件的列表信息
            scheduler.addConcurrent(new ShareListSingleFileInfoJob(context, intent, resultReceiver, account));
        } else if ("com.baidu.netdisk.ACTION_GETVIDEO_SHARE_RESULOTION".equals(action)) {
            scheduler.addMiddle(new VideoDurationMetaJob(context, intent, resultReceiver, account));
        }
    }

    @Override
    protected boolean isAnonymousAction(String action) {
        // Only the plain share-list and the root-and-file-share-id list actions return true; all
        // others, including the single-file list, return false.
        return "com.baidu.netdisk.ACTION_GET_SHARE_LIST".equals(action) || "com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID".equals(action);
    }

}
