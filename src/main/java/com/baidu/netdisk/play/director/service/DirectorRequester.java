/*
 * Turns each director-related request into an Intent and starts a service with it, so every public
 * method returns at once and any result comes back only through the ResultReceiver passed in. Each
 * method reads the account token from AccountUtils (getSelfInfo and getSelfInfoLater take it as an
 * argument instead) and returns early if its network check fails. It then builds the base intent
 * through newRequestIntent and sets an action string plus the extras that action needs. The action
 * string and extra keys are the contract with DirectorService.handleAction, which picks the job
 * and queue from the action, so they must match that switch exactly. clearCache alone has no
 * network check and may return early based on a stored timestamp.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * 导演相关功能的请求
 * 
 */
public class DirectorRequester extends ServiceHelper {

    /**
     * Common starting point for every request in this class. buildServiceIntent supplies the base
     * intent from the context, token and receiver, and service type 102 is added on top, so each
     * request from here carries the same type value. Every public method goes through this, so a
     * change here affects all director actions at once.
     */
    protected static Intent newRequestIntent(Context context, String bduss, ResultReceiver resultReceiver) {
        Intent intent = buildServiceIntent(context, bduss, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 102);
        return intent;
    }

    /**
     * 功能说明：创建视频
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void createVideo(Context context, ResultReceiver callbackReceiver, long videoId, String nickName) {
        // The token is read before the check because checkNetworkForRequest takes it as an
        // argument. When the check returns false the method returns without starting the service,
        // so no intent is sent.
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        // createVideo and retryCreateVideo share this action, so DirectorService routes both to
        // the same CreateVideoJob on the high queue.
        intent.setAction("com.baidu.netdisk.play.director.action.CREATE_VIDEO");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        // CREATE_VIDEO serves both new and repeated creation. This flag is true here and false in
        // retryCreateVideo, which is how the two are told apart.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_IS_NEW_CREATE", true);
        intent.putExtra("com.baidu.netdisk.play.director.extra.NICK_NAME", nickName);
        context.startService(intent);
    }

    /**
     * 功能说明：重新创建已有的视频
     */
    public static void retryCreateVideo(Context context, ResultReceiver callbackReceiver, long videoId, String nickName,
            boolean isRetry) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.CREATE_VIDEO");
        // NICK_NAME and VIDEO_ID use the same keys as in createVideo, so whatever reads this
        // action finds them the same way whichever method sent the intent.
        intent.putExtra("com.baidu.netdisk.play.director.extra.NICK_NAME", nickName);
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        // IS_RETRY is sent only by retryCreateVideo. A CREATE_VIDEO intent from createVideo does not
        // contain it.
        intent.putExtra("com.baidu.netdisk.play.director.extra.IS_RETRY", isRetry);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_IS_NEW_CREATE", false);
        context.startService(intent);
    }

    /**
     * 功能说明：发现的排行榜列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getHotList(Context context, ResultReceiver callbackReceiver, int start, int limit) {
        // The first group of methods, down to getHotResource, guards with checkNetworkForRequest
        // and the token. The later methods instead check for a null context and then call
        // checkNetwork without the token.
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.GET_HOT_LIST");
        // start and limit are forwarded as given, under the same START and LIMIT keys that
        // getTopicVideoList, getPeopleVideoList, getMyVideoList and getHotResource also use.
        intent.putExtra("com.baidu.netdisk.play.director.extra.START", start);
        intent.putExtra("com.baidu.netdisk.play.director.extra.LIMIT", limit);
        context.startService(intent);
    }

    /**
     * 功能说明：发现的某个排行榜的视频列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getTopicVideoList(Context context, ResultReceiver callbackReceiver, String tag, int start,
            int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_TOPIC_VIDEO_LIST");
        // tag selects which ranking list's videos are wanted. It is the only extra here beyond the
        // two paging values.
        intent.putExtra("com.baidu.netdisk.play.director.extra.HOT_LIST_TAG", tag);
        intent.putExtra("com.baidu.netdisk.play.director.extra.START", start);
        intent.putExtra("com.baidu.netdisk.play.director.extra.LIMIT", limit);
        context.startService(intent);
    }

    /**
     * 功能说明：获取他人的视频列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getPeopleVideoList(Context context, ResultReceiver callbackReceiver, long uk, int start,
            int limit, int queryType) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_PEOPLE_VIDEO_LIST");
        // uk names the user whose videos are listed. queryType is forwarded under
        // EXTRA_VIDEO_QUERY_TYPE and is not interpreted here.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisk.play.director.extra.START", start);
        intent.putExtra("com.baidu.netdisk.play.director.extra.LIMIT", limit);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_QUERY_TYPE", queryType);
        context.startService(intent);
    }

    /**
     * 功能说明：获取个人中心 自己的视频列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getMyVideoList(Context context, ResultReceiver callbackReceiver, long uk, int start, int limit,
            int queryType) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        // The extras are the same as in getPeopleVideoList, but the action differs.
        // DirectorService therefore routes this one to the high queue and the people list to the
        // concurrent queue. Only the people list is in isAnonymousAction's set.
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_MY_VIDEO_LIST");
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", uk);
        intent.putExtra("com.baidu.netdisk.play.director.extra.START", start);
        intent.putExtra("com.baidu.netdisk.play.director.extra.LIMIT", limit);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_QUERY_TYPE", queryType);
        context.startService(intent);
    }

    /**
     * 功能说明：获取视频信息
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getVideoInfo(Context context, ResultReceiver callbackReceiver, long[] videoId, boolean isTop) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_INFO");
        // VIDEO_ID holds a long[] here, while every other method stores a single long under the
        // same key. The job for ACTION_GET_VIDEO_INFO must therefore read it as an array. An empty
        // array is passed through unchanged.
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        // The isTop argument is sent under the EXTRA_CHECK_CREATING key.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_CHECK_CREATING", isTop);
        context.startService(intent);
    }

    /**
     * 功能说明：获取视频播放链接地址
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getVideoDlink(Context context, ResultReceiver callbackReceiver, long fsId, long videoId,
            long uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_VIDEO_DLINK");
        // fsId, videoId and uk all go to the service together. uk here is whatever the caller
        // passes, unlike deleteVideo, which takes it from the account.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_FSID", fsId);
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", uk);
        context.startService(intent);
    }

    /**
     * 获取热点话题最新资源
     * 
     * @param context
     * @param callbackReceiver
     * @param start
     * @param limit
     */
    public static void getHotResource(Context context, ResultReceiver callbackReceiver, int start, int limit) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, callbackReceiver, bduss)) {
            return;
        }
        // This builds the same paging request as getHotList, under a different action string.
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_GET_HOT_RESOURCE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.START", start);
        intent.putExtra("com.baidu.netdisk.play.director.extra.LIMIT", limit);
        context.startService(intent);
    }

    /**
     * 功能说明：点赞操作
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void addPraise(Context context, ResultReceiver callbackReceiver, long videoId) {
        String bduss = AccountUtils.getInstance().getBduss();
        // A null context returns before any other work. checkNetwork gets the receiver but not the
        // token. The token fetched above is only used when building the intent.
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_DO_ADD_PRAISE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        context.startService(intent);
    }

    /**
     * 功能说明：取消点赞
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void deletePraise(Context context, ResultReceiver callbackReceiver, long videoId) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        // Both addPraise and deletePraise send only VIDEO_ID, so the action string alone tells the
        // two requests apart.
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_DO_DEL_PRAISE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        context.startService(intent);
    }

    /**
     * 功能说明：举报
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void accuseVideo(Context context, ResultReceiver callbackReceiver, long videoId, int accuseType) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_DO_ACCUSE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        // accuseType is forwarded as an int and is not interpreted here.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_ACCUSE_TYPE", accuseType);
        context.startService(intent);
    }

    /**
     * 功能说明：删除操作
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void deleteVideo(Context context, ResultReceiver callbackReceiver, long videoId,
            boolean isLocalVideo) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_DO_DELETE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_IS_LOACL_VIDEO", isLocalVideo);
        // The uk is taken from the logged-in account at the moment of sending rather than from a
        // parameter, so the delete request always names the current user. isLocalVideo travels
        // alongside it as a boolean.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", AccountUtils.getInstance().getUk());
        context.startService(intent);
    }

    /**
     * 功能说明：拉取导演的主题列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getThemeList(Context context, ResultReceiver callbackReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        // The theme, music and tag list requests carry no extras beyond what newRequestIntent
        // adds; the action alone selects the list.
        intent.setAction("com.baidu.netdisk.play.director.action.GET_THEME_LIST");
        context.startService(intent);
    }

    /**
     * 功能说明：拉取导演的音乐列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getMusicList(Context context, ResultReceiver callbackReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.GET_MUSIC_LIST");
        context.startService(intent);
    }

    /**
     * 功能说明：拉取导演的标签列表
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver void
     */
    public static void getTagList(Context context, ResultReceiver callbackReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        // In DirectorService, tag and music lists go to the middle queue and the theme list to the
        // high queue.
        intent.setAction("com.baidu.netdisk.play.director.action.GET_TAG_LIST");
        context.startService(intent);
    }

    /**
     * 功能说明：个人中心获取用户信息
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param bduss
     *            String bduss void
     */
    public static void getSelfInfo(Context context, String bduss, ResultReceiver callbackReceiver) {
        // The bduss argument is used instead of AccountUtils, so the caller decides which token is
        // sent.
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_GET_SELFINFO");
        // Priority 0 makes DirectorService.applyPriority put the job on the high queue.
        // DirectorService reads this action directly in onHandleIntent rather than passing it to
        // its base class.
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY", 0);
        context.startService(intent);
    }

    /**
     * 功能说明：获取用户信息，不回调结果
     */
    public static void getSelfInfoLater(Context context, String bduss) {
        // The null receiver is passed to both the check and the intent, so the caller never gets a
        // result or a failure back from this request.
        if (context == null || !checkNetwork(context, null)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, null)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_GET_SELFINFO");
        // Priority 3 maps to addConcurrent in applyPriority, where getSelfInfo's 0 maps to
        // addHigh.
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_PRIORITY", 3);
        context.startService(intent);
    }

    /**
     * 功能说明：个人主页修改用户个人信息
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param nickname
     *            String nickname
     * @param directorName
     *            String directorName void
     */
    public static void setNickname(Context context, ResultReceiver callbackReceiver, String nickname,
            String directorName) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_SET_NICKNAME");
        // Both names travel in one request. DirectorService routes ACTION_SET_NICKNAME to the
        // concurrent queue.
        intent.putExtra("com.baidu.netdisk.play.director.extra.NICK_NAME", nickname);
        intent.putExtra("com.baidu.netdisk.play.director.extra.DIRECTOR_NAME", directorName);
        context.startService(intent);
    }

    /**
     * 清除数据库缓存数据
     * 
     * @param context
     * @param callbackReceiver
     * @param cacheType
     *            清除缓存的类型
     */
    public static void clearCache(Context context, ResultReceiver callbackReceiver, int cacheType) {
        // Only cacheType 1 is rate-limited. It needs a logged-in account and at least 1296000000
        // ms (15 days) since the stored CLEAR_DB_CACHE_TIME. Any other type skips straight to the
        // send below.
        if (cacheType == 1) {

            boolean isLoggedIn = AccountUtils.getInstance().isLoggedIn();
            if (!isLoggedIn) {
                return;
            }

            // A missing key reads as 0L, which the next branch treats as no clear recorded yet.
            long lastClearTime = ConfigManager.getInstance().getLong("CLEAR_DB_CACHE_TIME", 0L);

            // 为0，表示记录时间还没有设置
            if (lastClearTime == 0) {
                // The first run stores the time and then falls through to the send instead of
                // returning, so the very first type-1 call does clear. The time is written again
                // just below.
                ConfigManager.getInstance().putLong("CLEAR_DB_CACHE_TIME", System.currentTimeMillis());
                ConfigManager.getInstance().commit();

                // 只有在差距时间大于半个月，才继续清除数据库缓存
            } else if ((System.currentTimeMillis() - lastClearTime) < 1296000000L) {
                return;
            }
        }

        // Every path that reaches this point restamps the time, including types other than 1. Any
        // clear therefore restarts the 15-day window for type 1.
        ConfigManager.getInstance().putLong("CLEAR_DB_CACHE_TIME", System.currentTimeMillis());
        ConfigManager.getInstance().commit();

        // No context guard or network check precedes this send. ACTION_CLEAR_CACHE is in
        // DirectorService.isAnonymousAction's set.
        String bduss = AccountUtils.getInstance().getBduss();
        Intent intent = newRequestIntent(context, bduss, callbackReceiver);
        intent.setAction("com.baidu.netdisk.play.director.action.ACTION_CLEAR_CACHE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_CLEAR_CACHE_TYPE", cacheType);
        context.startService(intent);
    }

    /**
     * 视频发布接口
     * 
     * @param context
     *            Context 上下文
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param videoId
     *            long videoId 视频的id
     * @param videoDesc
     *            String videoDesc 描述
     * @param videoTags
     *            String videoTags 视频的标签 void
     */
    public static void publishVideo(Context context, ResultReceiver callbackReceiver, long videoId, String videoDesc,
            String videoTags) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_DO_PUBLISH");
        // videoTags is sent as one String, not a list, beside the description and the video id.
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_DESC", videoDesc);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_TAGS", videoTags);
        context.startService(intent);
    }

    /**
     * 草稿箱状态查询
     * 
     * @param context
     *            Context 上下文
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param videoId
     *            long videoId 视频的id
     * @param state
     *            int state 视频的状态 void
     */
    public static void inquireDraft(Context context, ResultReceiver callbackReceiver, long videoId, int state) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_DO_DRAFT_INQUIRE");
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        // state is sent under EXTRA_STATUS. DirectorService puts this action on the high queue.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_STATUS", state);
        context.startService(intent);
    }

    /**
     * 功能说明：增加视频的播放次数
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param videoId
     *            long videoId void
     */
    public static void addPlayCount(Context context, ResultReceiver callbackReceiver, long videoId) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_DO_ADD_PLAY_COUNT");
        // DirectorService queues this action with addLow. It is one of the actions in
        // isAnonymousAction's set.
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        context.startService(intent);
    }

    /**
     * 功能说明：成为签约导演
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param userId
     *            String userId void
     */
    public static void becomeVip(Context context, ResultReceiver callbackReceiver, String userId) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_BECOME_VIP_TASK");
        // userId is the only extra. This action is also queued with addLow.
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_USER_ID", userId);
        context.startService(intent);
    }

    /**
     * 功能说明：设置用户的自定义封面
     * 
     * @param context
     *            Context context
     * @param callbackReceiver
     *            ResultReceiver callbackReceiver
     * @param videoId
     *            long videoId
     * @param coverWidth
     *            int coverWidth
     * @param coverHeight
     *            int coverHeight
     * @param coverSize
     *            long coverSize
     * @param coverData
     *            byte[] coverData void
     */
    public static void setCover(Context context, ResultReceiver callbackReceiver, long videoId, int coverWidth,
            int coverHeight, long coverSize, byte[] coverData) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_SET_COVER");
        // The whole image goes into the intent as a byte array, along with its width and height.
        // coverSize is sent as given and is not derived from coverData.length.
        intent.putExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", videoId);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_COVER_WIDTH", coverWidth);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_COVER_HEIGHT", coverHeight);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_FILE_SIZE", coverSize);
        intent.putExtra("com.baidu.netdisk.play.director.extra.EXTRA_IMAGE_DATA", coverData);
        context.startService(intent);
    }
    
    /**
     * 收集获取微博分享的文案
     * 
     * @param context
     * @param callbackReceiver
     */
    public static void getWeiboShareContent(Context context, ResultReceiver callbackReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_GET_WEIBO_SHARE_CONTENT");
        // Only the action is needed; this one and getLocalMusicLimit are both queued with addLow
        // and both appear in isAnonymousAction's set.
        context.startService(intent);
    }
    
    /**
     * 获取单个音频最大长度限制
     * 
     * @param context
     * @param callbackReceiver
     */
    public static void getLocalMusicLimit(Context context, ResultReceiver callbackReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        if (context == null || !checkNetwork(context, callbackReceiver)) {
            return;
        }
        Intent intent = newRequestIntent(context, bduss, callbackReceiver)
                .setAction("com.baidu.netdisk.play.director.action.ACTION_GET_LOCAL_MUSIC_LIMIT");
        context.startService(intent);
    }
}
