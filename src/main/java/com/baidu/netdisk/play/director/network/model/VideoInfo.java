/*
 * Gson model for one video entry, as found in the video_list of GetVideoListResponse. It covers
 * identity, author, cover, counters, media sources, timestamps and review state. When the JSON
 * omits a key, Gson leaves primitive fields at zero and strings, lists and coverInfo at null, so
 * readers must allow for missing values.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Here fsId is a long, while VideoDlinkInfo holds the file id as a String. The liked-before state
 * is carried as an int rather than a boolean.
 */
public class VideoInfo {
    private final static String TAG = "VideoInfo";

    // 视频id
    @SerializedName("video_id")
    public long videoId;

    // 封面信息
    @SerializedName("cover_info")
    public CoverInfo coverInfo;

    // 标签列表
    @SerializedName("tags")
    public ArrayList<String> tags;

    // 摘要
    @SerializedName("desc")
    public String desc;

    // 作者UK
    @SerializedName("uk")
    public long uk;

    // 头像
    @SerializedName("avatar_url")
    public String avatarUrl;

    // 昵称
    @SerializedName("nick_name")
    public String nickName;

    // 用户类型
    @SerializedName("user_type")
    public int mUserType;

    // 点赞数
    @SerializedName("like_count")
    public int likeCount;

    // 播放次数
    @SerializedName("play_count")
    public int playCount;

    // 缩略图
    @SerializedName("thumbnail")
    public String thumbnail;

    // 封面link
    @SerializedName("cover_dlink")
    public String coverLink;

    // 封面md5
    @SerializedName("cover_md5")
    public String coverMd5;

    // 视频文件指纹号
    @SerializedName("fs_id")
    public long fsId;

    // 视频md5
    @SerializedName("md5")
    public String md5;

    // 视频内置音乐id
    @SerializedName("music_id")
    public long musicId;

    // 视频模板id
    @SerializedName("theme_id")
    public long themeId;

    // 音乐
    @SerializedName("music_fsids")
    public ArrayList<Long> musicFsIds;

    // 图片
    @SerializedName("img_fids")
    public ArrayList<Long> imageFsIds;

    // 创建时间
    @SerializedName("ctime")
    public long ctime;

    //   更新时间
    @SerializedName("mtime")
    public long mtime;

    //   分享短链地址
    @SerializedName("shorturl")
    public String shortUrl;

    // 状态
    @SerializedName("status")
    public int status;

    // 机审状态
    @SerializedName("mis_status")
    public int misStatus;

    // 是否点过赞
    @SerializedName("like_before")
    public int likeBefore;

    /**
     * Cover dimensions, nested under cover_info and mapped from the single-letter JSON keys h and
     * w; both read as 0 when absent.
     */
    public static class CoverInfo {
        // 封面高
        @SerializedName("h")
        public int height;
        //     封面宽
        @SerializedName("w")
        public int width;
    }
}
