/*
 * Integer error code constants, declared public static final so they are compile-time constants
 * that can serve as switch case labels. Every value is distinct. They fall into small positive
 * codes, negative codes and a block from 4101 to 4113, so a code must be matched exactly rather
 * than by its sign or range.
 */
package com.baidu.netdisk.play.director.network.model;

public class ErrorCode {
    private static final String TAG = "ErrorCode";
    
    /**
     * 服务器内部错误
     */
    public static final int SERVER_INTERNAL_ERROR = 1;
    
    /**
     * 服务器参数错误
     */
    public static final int SERVER_PARAMS_ERROR = 2;
    
    /**
     * 数据库操作失败
     */
    public static final int SERVER_DB_ERROR = 14;

    /**
     * 云空间不足
     */
    public static final int CLOUD_NO_SPACE = -10;


    /**
     * 获取网盘下载地址失败
     */
    public static final int GET_VIDEO_DLINK_FILE_ERROR = -1;

    /**
     * 文件不存在
     */
    public static final int GET_VIDEO_DLINK_FILE_NOTFOUND = -9;

    /**
     * video not found
     */
    public static final int CODE_VIDEO_NOT_FOUND = 4101;

    /**
     * 包含敏感词
     */
    public static final int HIT_SENSITIVE_WORD = 4104;

    /**
     * 视频已删除
     */
    public static final int VIDEO_HAS_DELETE = 4106;

    /**
     * 视频已点赞
     */
    public static final int VIDEO_HAS_PRAISE = -43;

    /**
     * 视频已取消点赞
     */
    public static final int VIDEO_HAS_REMOVE_PRAISE = -44;

    /**
     * 草稿箱视频超过上限 4107
     */
    public static final int DRAFT_COUNT_OUT_OF_BOUND = 4107;

    /**
     * 照片数量超过上限 4108
     */
    public static final int IMAGE_COUNT_OUT_OF_BOUND = 4108;

    /**
     * 请求数量超过上限 4109
     */
    public static final int REQUEST_COUNT_OUT_OF_BOUND = 4109;


    /**
     * 昵称已被占用
     */
    public static final int NICKNAME_ALREADY_EXIST = 4111;

    /**
     * 昵称无效
     */
    public static final int NICKNAME_INVALID = 4112;

    /**
     * 昵称修改次数超过限制
     */
    public static final int NICKNAME_MODIFY_LIMIT = 4113;
}
