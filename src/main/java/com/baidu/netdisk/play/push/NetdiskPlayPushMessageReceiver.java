/*
 * Receives push SDK callbacks and turns them into account-aware actions. A successful bind while
 * logged in saves the channel and bind ids to ConfigManager, requests the tag list and starts the
 * device push report. A failed bind retries through PushHelper.startWork, counted in a static
 * field shared by all callbacks. The tag-list callback then reconciles the server tags with the
 * current user's tag. Pass-through messages are parsed with Gson, and a video-created message
 * starts a video info query whose result may raise a finish notification.
 */
package com.baidu.netdisk.play.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.device.service.DeviceServiceLauncher;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.push.model.PushMessage;
import com.baidu.netdisk.play.push.model.VideoPushMessage;
import com.baidu.netdisk.play.util.NotificationUtil;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * Push消息处理receiver。
 */
public class NetdiskPlayPushMessageReceiver extends PushMessageReceiver {

    /**
     * Counts consecutive failed binds since the last reset. Because it is static it is shared by
     * every receiver instance in the process. It is cleared by a successful bind or unbind, by an
     * empty bduss, by passing the retry limit, or by PushHelper.restartWork.
     */
    private static int rebindCount = 0;

    /**
     * 调用PushManager.startWork后，sdk将对push服务器发起绑定请求，这个过程是异步的。
     * 绑定请求的结果通过onBind返回。
     *
     * @param context    BroadcastReceiver的执行Context
     * @param errorCode  绑定接口返回值，0 - 成功
     * @param appid      应用id
     * @param userId     应用user id
     * @param channelId  应用channel id
     * @param requestId  向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        Logger.e("PushMessageReceiver", " DDBG_PUSH onBind errorCode=" + errorCode + " appid=" + appid
                + " userId=" + userId + " channelid=" + channelId + " requestId= " + requestId);
        if (errorCode == 0) {// 绑定成功
            Logger.info("PushMessageReceiver", "push bind success");
            // 绑定成功,首先清楚绑定出错的标记
            resetRebindCount();
            // 当前用户已登录的情况下才发送channel_id到服务器
            String bduss = AccountUtils.getInstance().getBduss();
            // Without a login and a non-empty bduss, a successful bind only resets the counter; no
            // ids are saved and no tags are listed.
            if (AccountUtils.getInstance().isLoggedIn() && !TextUtils.isEmpty(bduss)) {
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(channelId)) {
                    // The tag list comes back in onListTags, which keeps only the current user's
                    // tag on the server.
                    PushHelper.listTags(context);
                    // 将channel_id和绑定的bduid写进配置，以便后面发送到后台
                    ConfigManager.getInstance().putString("channel_id", channelId);
                    ConfigManager.getInstance().putString("bind_uid", userId);
                    // The commit comes before startReportPush, so the channel and bind ids are
                    // persisted before the report is launched.
                    ConfigManager.getInstance().commit();
                    DeviceServiceLauncher.startReportPush(BaseApplication.getInstance(), null);
                } else {
                    Logger.info("PushMessageReceiver", "userId or channelId is null");
                }
            }
        } else {
            Logger.info("PushMessageReceiver", "push bind failed");
            String bduss = AccountUtils.getInstance().getBduss();
            // With no bduss a rebind cannot be issued, so the failure is dropped and the counter
            // is cleared for the next bind.
            if (TextUtils.isEmpty(bduss)) {
                // 废弃掉掉次调用
                resetRebindCount();
                Logger.info("PushMessageReceiver", "rebind or reunbind cancel since bduss is empty");
                return;
            }
            // 绑定出错，将绑定标志置位，以便后面重新绑定
            rebindCount++;
            // 只是重新绑定3次，超过3次不再重新绑定
            if (rebindCount > 3) {
                // Trace: failures one to three raise the counter to 1, 2 and 3, and each calls
                // startWork again. The fourth raises it to 4, which exceeds 3, so the counter
                // returns to 0 and no further bind is attempted from here.
                resetRebindCount();
            } else {
                Logger.info("PushMessageReceiver", "rebind " + rebindCount + " more time");
                // 重新绑定
                PushHelper.startWork(context, bduss);
            }
        }
    }

    /**
     * 接收透传消息的函数（注：推送通知点击的时候不会接收到该函数回调）。
     *
     * @param context       BroadcastReceiver的执行Context
     * @param message       消息正文
     * @param customContent 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContent) {
        // customContent is ignored; only the message body is parsed.
        handleMessage(context, message);
    }

    /**
     * unbind()的回调函数
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 解绑定的结果.0-成功，此时可以进行重新bind()操作；非0-失败
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // A failed unbind leaves the counter unchanged.
        if (errorCode == 0) {
            // 解绑定成功
            resetRebindCount();
        }
    }

    @Override
    public void onCheckBindState(Context context, int errorCode, String requestId, boolean isBind) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        Logger.info("PushMessageReceiver", "onSetTags errorCode: " + errorCode);
        // The lists are logged only when both are non-null; the error code is logged either way.
        if (successTags != null && failTags != null) {
            Logger.info("PushMessageReceiver", "onSetTags successTags:" + successTags.toString());
            Logger.info("PushMessageReceiver", "onSetTags failTags:" + failTags.toString());
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
        if (successTags != null && failTags != null) {
            Logger.info("PushMessageReceiver", "onDelTags successTags:" + successTags.toString());
            Logger.info("PushMessageReceiver", "onDelTags failTags:" + failTags.toString());
        }
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        Logger.info("PushMessageReceiver", "onListTags errorCode: " + errorCode);
        // A null list is treated as no tags on the server, so the current user's tag is set
        // directly.
        if (tags == null) {
            PushHelper.setUserTag(context);
        } else {
            Logger.info("PushMessageReceiver", "onListTags tags:" + tags.toString());
            // 如果当前用户的tag已经添加到push服务器，则直接停止设置用户tag，否则需要删除其他用户的taglist
            String currentUserTags = PushHelper.getUserTag(context);
            // Example: server tags [A, B] with current tag A take this branch and B is deleted.
            // For [B, C] with current tag A, or with an empty current tag, the else branch deletes
            // B and C and then sets the current tag.
            if (!TextUtils.isEmpty(currentUserTags) && tags.contains(currentUserTags)) {
                // 如果后台taglist中不仅仅有当前用户taglist，则需要把服务器上非本用户的tag删除掉
                if (tags.size() != 1 || !tags.contains(currentUserTags)) {
                    // Collects every tag that differs from the current one, so the current tag
                    // stays on the server.
                    List<String> tagList = new ArrayList<String>();
                    for (String tag : tags) {
                        if (!currentUserTags.equals(tag)) {
                            tagList.add(tag);
                        }
                    }
                    PushHelper.delTags(context, tagList);
                }
            } else {// 否则删除所有tag，并重新设置当前用户tag
                // onDelTags and onSetTags only log the outcome; failed tags are not retried here.
                PushHelper.delTags(context, tags);
                PushHelper.setUserTag(context);
            }

        }

    }

    //未定义任何操作
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContent) {
    }

    //未定义任何操作
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContent) {
    }

    /**
     * 解析透传消息
     *
     * @param context
     * @param message
     */
    private void handleMessage(Context context, String message) {
        // Empty or null messages are logged and dropped.
        if (TextUtils.isEmpty(message)) {
            Logger.info("PushMessageReceiver", " DDBG_PUSH message is null");
            return;
        } else {
            Logger.info("PushMessageReceiver", " DDBG_PUSH message is " + message);
            try {
                // The first parse reads only msgType; a null result or any type other than 1 is
                // ignored.
                PushMessage pushMessage = new Gson().fromJson(message,PushMessage.class);
                // 消息类型1：视频创建完成
                if(pushMessage != null && pushMessage.msgType == 1){
                    // The same JSON is parsed again as VideoPushMessage to read video_id; a
                    // missing field leaves videoId at its default 0, which is still queried.
                    VideoPushMessage videoPushMessage = new Gson().fromJson(message,VideoPushMessage.class);
                    queryVideoCreateStatus(context, videoPushMessage.videoId);
                }
            } catch (JsonSyntaxException e) {
                // The specific Gson exceptions are caught before their parent JsonParseException,
                // as Java requires. Every handler only logs at debug level, so no exception from
                // parsing or from starting the query leaves onMessage.
                Logger.d("PushMessageReceiver",e.getMessage(),e);
            } catch (JsonIOException e) {
                Logger.d("PushMessageReceiver",e.getMessage(),e);
            } catch (JsonParseException e) {
                Logger.d("PushMessageReceiver",e.getMessage(),e);
            }catch (Exception e){
                Logger.d("PushMessageReceiver",e.getMessage(),e);
            }
        }
    }

    private void queryVideoCreateStatus(final Context context, long videoId) {
        // The Handler on the main looper makes onReceiveResult run on the main thread, where the
        // notification is shown.
        ResultReceiver replyResult = new ResultReceiver(new Handler(context.getMainLooper())) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                super.onReceiveResult(resultCode, data);
                // 2 表示请求失败
                if (2 != resultCode) {
                    // Any code other than 2 is treated as success, and the list is read from the
                    // bundle under the RESULT key; a missing list is skipped.
                    ArrayList<VideoCreateFinishInfo> videoCreateInfoList = data.getParcelableArrayList("com.baidu.netdisk.RESULT");
                    if (videoCreateInfoList != null) {
                        for (int i = 0; i < videoCreateInfoList.size(); i++) {
                            Logger.info("PushMessageReceiver", " DDBG push execute  uk:" + videoCreateInfoList.get(i).uk
                                    + "  videoId:" + videoCreateInfoList.get(i).videoId + "  status:" + videoCreateInfoList.get(i).status);
                            // A notification is shown only for entries still creating locally whose uk
                            // matches the logged-in user. Other entries are only logged.
                            if (videoCreateInfoList.get(i).hadLocalStatusOne && AccountUtils.getInstance().getUk() == videoCreateInfoList.get(i).uk) {
                                NotificationUtil.showCreateFinishNotification(context, videoCreateInfoList.get(i).isStatusFiveOrSix, videoCreateInfoList.get(i).videoId);
                            }
                        }
                    }

                }
            }
        };
        // Requests info for a one-element id array; the answer comes back through replyResult.
        DirectorRequester.getVideoInfo(context, replyResult, new long[]{videoId}, true);
    }

    private static String CUSTOM_CONTENT_KEY = "custom_content";
    private static String MSG_KEY = "msg";
    private static String USER_KEY = "user";

    /**
     * 重新设置绑定时的错误次数
     */
    static void resetRebindCount() {
        // This is package-private so that PushHelper.restartWork can clear the counter before a
        // fresh bind.
        rebindCount = 0;
    }
}
