package com.baidu.netdisk.play.director.ui.videolist;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.ui.IView;

/**
 * 视频播放列表UI接口
 */
public interface IVideoListView extends IView {
    /**
     * 视频列表查询完毕
     * @param loadDirection 列表加载方向
     * @param isCursorFrom 是否是从游标查询
     * @param data 查询结果
     */
    public void onGetVideoListFinish(int loadDirection, boolean isCursorFrom, Bundle data);

    /**
     * 正在加载播放，比如显示加载提示条
     * @param postion 当前播放的视频在ListView中的位置
     */
    public void onLoadingPlay(long vid, int postion);

    /**
     * 开始播放，隐藏提示信息UI
     * @param postion 当前播放的视频在ListView中的位置
     */
    public void onStartPlay(long vid, int postion);

    /**
     * 停止播放
     */
    public void onStopPlay();

    /**
     * 播放结束
     */
    public void onCompletionPlay(long position);

    /**
     * 获取视频列表所在的Activity
     */
    public Activity getVideoActivity();

    /**
     * 判断是否是选中视频在ListView中的位置,对于选中的视频点击触发视频播放
     */
    public boolean checkIsSelectedVideoPosition(int position);

    /**
     * 列表加载完毕
     */
    public void onVideoLoadingFinish(int loadDirection);

    /**
     * 点赞UI更新，比如颜色变换，更新点赞数量
     * @param praiseCount 点赞数量
     */
    public void onVideoPraise(long vid, int praiseCount);

    /**
     * 点击更多
     * @param uk 视频uk
     */
    public void onVideoClickMore(long vid, long uk);

    /**
     * 删除视频
     */
    public void onVideoDeleteFinish(boolean successed);

    /**
     * 分享出去
     */
    public void onVideoShare(long vid, String title, String desc, String imageUrl, String shareUrl);

    /**
     * 编辑视频
     */
    public void onVideoEdit(VideoDetailInfo videoInfo, boolean directEdit);

    /**
     * 重新制作时处理逻辑
     */
    public void onVideoReCreate(long videoId, String theme);

    /**
     * 网络播放，判断是否允许自动播放
     */
    public boolean isCanAutoPlay();

    /**
     * 发布视频
     */
    public void onVideoPublish(long videoId);

    /**
     * 重新上传视频
     */
    public void onVideoReUpload(VideoDetailInfo videoInfo);

    /**
     * 草稿视频新增一个完成制作的视频
     */
    public void onVideoCreateFinish();

    /**
     * 缓存播放，判断视频是否本地有缓存
     */
    public boolean isCacheVideo();

    /**
     * 视频播放列表获取视频下载路径
     * 
     * @param vid 视频id
     * @return 视频下载路径
     */
    public String getCachePath(String vid);

    /**
     * 点击视频播放，获取流量保护开关
     */
    public boolean isFlowProtect();

    /**
     * 打开指定uk的视频列表
     */
    public void onStartPersonalList(long uk, String nickname, String avatarUrl, int userType);
}
