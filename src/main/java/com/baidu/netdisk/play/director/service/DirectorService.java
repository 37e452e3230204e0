/*
 * Receives the intents built by DirectorRequester and turns each action string into a job placed
 * on one of the scheduler's queues: high, middle, low or concurrent. onHandleIntent handles
 * ACTION_GET_SELFINFO itself by reading the token and receiver from the intent, and passes every
 * other action to super.onHandleIntent. handleAction is a switch from action to job class and
 * queue. Only the self-info action lets the intent choose its queue, through applyPriority.
 * isAnonymousAction answers the base class with a fixed set of action strings.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.Job;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * 导演相关功能，从服务端获取回来的数据，或者请求回来的结果会通过ResultReceiver
 * 
 */
public class DirectorService extends BaseService {

    /**
     * @param scheduler
     *            PriorityScheduler
     */
    public DirectorService(PriorityScheduler scheduler) {
        super(scheduler);
    }

    /**
     * Returns true for exactly these thirteen action strings and false for anything else,
     * including null. Create, praise, accuse, delete, my video list, self info, nickname, publish,
     * draft inquiry, VIP and cover are not in the set. A new action has to be added here
     * explicitly if it should belong.
     */
    @Override
    protected boolean isAnonymousAction(String action) {
        return "com.baidu.netdisk.play.director.action.ACTION_GET_HOT_RESOURCE".equals(action)
                || "com.baidu.netdisk.play.director.action.GET_HOT_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_TOPIC_VIDEO_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_PEOPLE_VIDEO_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_DLINK".equals(action)
                || "com.baidu.netdisk.play.director.action.GET_THEME_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.GET_TAG_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.GET_MUSIC_LIST".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_CLEAR_CACHE".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_INFO".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_DO_ADD_PLAY_COUNT".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_WEIBO_SHARE_CONTENT".equals(action)
                || "com.baidu.netdisk.play.director.action.ACTION_GET_LOCAL_MUSIC_LIMIT".equals(action);
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        String action = intent.getAction();
        Logger.log(DirectorService.class.getSimpleName(), "trace onHandleIntent:" + action);
        // Self info is the one action handled here directly: handleAction is called without going
        // through super.onHandleIntent. If either extra is missing, getStringExtra or
        // getParcelableExtra returns null and that null is passed on.
        if ("com.baidu.netdisk.play.director.action.ACTION_GET_SELFINFO".equals(action)) {
            String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
            ResultReceiver receiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
            handleAction(intent, bduss, action, receiver, context);
        } else {
            super.onHandleIntent(intent, context);
        }
    }

    /**
     * 功能说明：服务运行的核心业务流程 参数说明：Intent intent 请求参数的信息
     * 参数说明：ResultReceiver resultReceiver 用于返回结果的ResultReceiver 参数说明：String bduss BDUSS
     * void
     * 
     */
    @Override
    protected void handleAction(Intent intent, String bduss, String action, ResultReceiver resultReceiver,
            Context context) {
        Logger.log(DirectorService.class.getSimpleName(), "handleAction " + action);
        switch (action) {
        case "com.baidu.netdisk.play.director.action.CREATE_VIDEO": {
            // 创建视频
            CreateVideoJob job = new CreateVideoJob(action, context, intent, resultReceiver, bduss);
            // High queue, also used for the theme list, hot list, my video list, draft inquiry and
            // set cover.
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.GET_THEME_LIST": {
            // 拉取主题列表
            GetThemeListJob job = new GetThemeListJob(action, context, intent, resultReceiver, bduss);
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.GET_TAG_LIST": {
            // 拉取标签列表
            GetTagListJob job = new GetTagListJob(action, context, intent, resultReceiver, bduss);
            // Tag and music lists are the only actions fixed to the middle queue.
            scheduler.addMiddle(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.GET_MUSIC_LIST": {
            // 拉取音乐列表
            GetMusicListJob job = new GetMusicListJob(action, context, intent, resultReceiver, bduss);
            scheduler.addMiddle(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.GET_HOT_LIST": {
            // 获取发现的排行榜列表
            GetHotListJob job = new GetHotListJob(action, context, intent, resultReceiver, bduss);
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_TOPIC_VIDEO_LIST": {
            // 获取发现中某个排行榜列表的视频列表
            GetTopicVideoListJob job = new GetTopicVideoListJob(action, context, intent, resultReceiver, bduss);
            // Most list, per-video and account actions use the concurrent queue.
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_PEOPLE_VIDEO_LIST": {
            // 获取他人的视频列表
            GetPeopleVideoListJob job = new GetPeopleVideoListJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_MY_VIDEO_LIST": {
            // 获取个人中心展示自己的已经发布了的视频列表
            GetMyVideoListJob job = new GetMyVideoListJob(action, context, intent, resultReceiver, bduss);
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_INFO": {
            // 获取视频信息
            VideoInfoJob job = new VideoInfoJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_DLINK": {
            // 获取视频播放地址
            GetVideoDlinkJob2 job = new GetVideoDlinkJob2(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_HOT_RESOURCE": {
            // 获取热点话题最新资源
            GetHotResourceJob job = new GetHotResourceJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_ADD_PRAISE": {
            // 视频点赞
            DoAddPraiseLocalJob job = new DoAddPraiseLocalJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_DEL_PRAISE": {
            // 取消点赞
            GetVideoDlinkJob job = new GetVideoDlinkJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_ACCUSE": {
            // 举报
            DoAccuseJob job = new DoAccuseJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_DELETE": {
            // 删除视频资源
            DoDeleteVideoJob job = new DoDeleteVideoJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_SELFINFO": {
            GetSelfInfoJob2 job = new GetSelfInfoJob2(action, context, intent, resultReceiver, bduss);
            // This is the only action whose queue is chosen by the caller. getSelfInfo asks for
            // the first queue and getSelfInfoLater for the fourth, both through
            // EXTRA_SERVICE_PRIORITY.
            applyPriority(job, intent);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_SET_NICKNAME": {
            // 修改昵称
            GetSelfInfoJob job = new GetSelfInfoJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_CLEAR_CACHE": {
            // 清除缓存
            ClearCacheJob job = new ClearCacheJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_PUBLISH": {
            // 视频发布功能
            DoPublishJob job = new DoPublishJob(action, context, intent, resultReceiver, bduss);
            scheduler.addConcurrent(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_DRAFT_INQUIRE": {
            DoDraftInquireJob job = new DoDraftInquireJob(action, context, intent, resultReceiver, bduss);
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_DO_ADD_PLAY_COUNT": {
            // 增加播放量的统计
            DoAddPraiseJob job = new DoAddPraiseJob(action, context, intent, resultReceiver, bduss);
            // Low queue, also used for VIP, Weibo share text and the local music limit.
            scheduler.addLow(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_BECOME_VIP_TASK": {
            // 成为签约导演
            DoBecomeVipTaskJob job = new DoBecomeVipTaskJob(action, context, intent, resultReceiver, bduss);
            scheduler.addLow(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_SET_COVER": {
            // 设置封面
            SetCoverJob job = new SetCoverJob(action, context, intent, resultReceiver, bduss);
            scheduler.addHigh(job);
            break;
        }
        case "com.baidu.netdisk.play.director.action.ACTION_GET_WEIBO_SHARE_CONTENT": {
            // 获取微博分享的文案
            GetWeiboShareContentJob job = new GetWeiboShareContentJob(action, context, intent, resultReceiver, bduss);
            scheduler.addLow(job);
            break;
        }
        case  "com.baidu.netdisk.play.director.action.ACTION_GET_LOCAL_MUSIC_LIMIT": {
            // 获取单个音频最大长度限制
            GetLocalMusicLimitJob job = new GetLocalMusicLimitJob(action, context, intent, resultReceiver, bduss);
            scheduler.addLow(job);
            break;
        }
        // An action with no case is dropped here: no job is created and nothing is sent to the
        // receiver.
        default:
            break;
        }
    }

    /**
     * 功能说明：按Intent中指定的优先级分发任务
     * 
     * @param job
     *            Job job
     * @param intent
     *            Intent intent void
     */
    private void applyPriority(Job job, Intent intent) {

        // Mapping: 0 to high, 1 to middle, 2 to low, 3 to concurrent, any other value to middle.
        // Trace: getSelfInfo sends 0, so its job goes to addHigh; getSelfInfoLater sends 3, so it
        // goes to addConcurrent. When the intent has no such extra, the method returns without
        // scheduling the job.
        if (intent.hasExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY")) {
            int prority = intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY", 1);
            switch (prority) {
            case 0:
                scheduler.addHigh(job);
                break;
            case 1:
                scheduler.addMiddle(job);
                break;
            case 2:
                scheduler.addLow(job);
                break;
            case 3:
                scheduler.addConcurrent(job);
                break;
            // Values outside 0 to 3, such as -1 or 4, fall back to the middle queue.
            default:
                scheduler.addMiddle(job);
                break;
            }

        }
    }
}
