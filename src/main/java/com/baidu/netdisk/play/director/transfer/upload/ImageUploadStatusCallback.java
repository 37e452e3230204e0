/*
 * Records the outcome of one upload against both its task row and the video it belongs to, using
 * DirectorDbHelper2 batches for the account in bduss. Building a callback immediately starts
 * ImageUploadFailureTask, so the video carries a per-type status until a later callback overwrites
 * it. onFailed turns a reason into a state and may notify the user. onSuccess parses the server
 * response, stores the returned fsid, decrements the remaining-upload counts, and starts the
 * create-video request once the last upload finishes. onUpdate records progress.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.VideoUri;
import com.baidu.netdisk.play.director.ui.createmovie.CreateMovieReceiverFactory;
import com.baidu.netdisk.play.util.NotificationUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ImageUploadStatusCallback implements IStatusCallback {

    private ContentResolver resolver;
    private int taskId;
    /**
     * videoId, bduss and uploadType are package-private so ImageUploadFailureTask can read them.
     */
    long videoId;
    String bduss;
    int uploadType;
    private String localPath;

    public ImageUploadStatusCallback(ContentResolver resolver, int taskId, long videoId, String localPath,
                                    String bduss, int uploadType) {
        this.resolver = resolver;
        this.taskId = taskId;
        this.videoId = videoId;
        this.localPath = localPath;
        this.bduss = bduss;
        this.uploadType = uploadType;
        // Runs every time a callback is built, which happens on each
        // ImageUploadTask.createTransmitter call.
        new ImageUploadFailureTask(this).execute();
    }

    @Override
    public void onFailed(int reason) {
        Logger.debug("ImageUploadTaskStatusCallback", " DDBG img up onFailed mVideoId：" + videoId + " mTaskId：" + taskId
            + " reason：" + reason);
        //将失败原因映射为任务状态和子状态
        int status = 100;
        int subStatus = 0;
        switch (reason) {
            case 101:
                subStatus = 0;
                break;
            case 102:
                subStatus = 0;
                break;
            case 103:
                subStatus = 0;
                break;
            case 2000:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("image_upload_task_failed_local_image_error");
                subStatus = 1;
                status = 106;
                break;
            case 2001:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("image_upload_task_failed_cloud_space_not_enough");
                subStatus = 2;
                status = 106;
                break;
            case 2002:
                subStatus = 4;
                status = 110;
                break;
            case 2003:
                subStatus = 0;
                break;
            default:
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("image_upload_task_failed_other");
                subStatus = 0;
                status = 106;
                break;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DirectorDbHelper2 helper = new DirectorDbHelper2(bduss);
        // Only status 106 changes the video's state and shows the failure notification. Statuses
        // 100 and 110 update just this task's row by taskId.
        if (status == 106) {
            helper.updateState(resolver, videoId, status, subStatus);
            //发送上传失败通知
            NotificationUtil.showCreateFinishNotification(NetDiskPlayApplication.getInstance()
                    .getApplicationContext(), true, videoId);
        } else {
            helper.updateStateInfo(resolver, taskId, status, subStatus);
        }
        // On every failure the video is relinked to this taskId, then the people-video list
        // observers are refreshed.
        operations.add(helper.buildUpdateUploadTaskId(videoId, taskId));
        helper.applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver().notifyChange(VideoUri.getPeopleVideoListUri(bduss), null, false);
    }

    @Override
    public void onSuccess(String content) {
        Logger.debug("ImageUploadTaskStatusCallback", " DDBG img up onSuccess mVideoId：" + videoId + " mTaskId：" + taskId
                + " content：" + content + " mUploadType：" + uploadType);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DirectorDbHelper2 helper = new DirectorDbHelper2(bduss);

        // Empty content marks the video 106/0 and returns early. It sends no change notification,
        // leaves the remaining counts untouched, and starts no create request.
        if (TextUtils.isEmpty(content)) {
            operations.add(helper.buildUpdateState(videoId, 106, 0));
            helper.applyOperations(NetDiskPlayApplication.getInstance(), operations);
            return;
        }

        // Malformed content makes Gson throw here, before any operation is applied.
        CreateFileResponse response = new Gson().fromJson(content, CreateFileResponse.class);

        // The finished state is only queued at this point, so the count read below is taken before
        // it is applied.
        operations.add(helper.buildUpdateStateInfo(taskId, 110, 0));

        int remainderUpload = helper.countUploadingTasks(resolver, videoId);
        // The minus one accounts for this task. For example, a count of 3 stores 2 as the
        // remainder, while a count of 1 gives 0 and queues deletion of the video's task records
        // instead.
        remainderUpload -= 1;

        //没有任务了，则删除从本地删除该电影视频记录
        if (remainderUpload == 0) {
            operations.add(helper.buildDeleteVideoTasks(videoId));
        } else {
            operations.add(helper.buildUpdateRemainderUploadCount(videoId, remainderUpload));
        }

        // Type 0 stores an image fid by localPath, type 1 a music fsid; other types skip per-type
        // bookkeeping.
        switch (uploadType) {
            case 0:
                operations.add(helper.buildUpdateImageFid(videoId, localPath, response.fsid));
                // The same subtract-one rule applies per type. For example, 2 type-0 uploads still
                // counted leaves 1 stored for images.
                int typeRemainderCount = helper.countUploadingTasksByType(resolver, videoId, uploadType);
                typeRemainderCount -= 1;
                operations.add(helper.buildUpdateTypeRemainderCount(videoId, typeRemainderCount, uploadType));
                break;
            case 1:
                operations.add(helper.buildUpdateMusicFsid(videoId, response.fsid));
                int musicRemainderCount = helper.countUploadingTasksByType(resolver, videoId, uploadType);
                musicRemainderCount -= 1;
                operations.add(helper.buildUpdateTypeRemainderCount(videoId, musicRemainderCount, uploadType));
                break;
        }

        // All queued updates are applied as one batch, followed by a refresh of the people-video
        // list.
        helper.applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver().notifyChange(VideoUri.getPeopleVideoListUri(bduss), null, false);

        //所有任务完成后再发送create请求
        if (remainderUpload == 0) {
            // The request is sent only when no uploads remain. A positive videoId retries creating
            // that existing video; zero or a negative id issues a fresh create with the same id.
            if (videoId > 0) {
                DirectorRequester.retryCreateVideo(NetDiskPlayApplication.getInstance(),
                        CreateMovieReceiverFactory.createReceiver(), videoId, AccountUtils.getInstance()
                        .getNickName(), false);
            } else {
                DirectorRequester.createVideo(NetDiskPlayApplication.getInstance(),
                        CreateMovieReceiverFactory.createReceiver(), videoId, AccountUtils.getInstance().getNickName());
            }
        }
    }

    @Override
    public int onUpdate(long byteOffset, long extent) {
        Logger.debug("ImageUploadTaskStatusCallback", " DDBG img up onUpdate mVideoId：" + videoId + " mTaskId：" + taskId
                + " mUploadType：" + uploadType);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DirectorDbHelper2 helper = new DirectorDbHelper2(bduss);
        operations.add(helper.buildUpdateUploadTaskId(videoId, taskId));
        operations.add(helper.buildUpdateOffsetSize(resolver, byteOffset, taskId));
        // Links the task to the video and stores the new offset in one batch, returning 1 if the
        // batch applies and 0 if not.
        return helper.applyOperations(NetDiskPlayApplication.getInstance(), operations) ? 1 : 0;
    }
}
