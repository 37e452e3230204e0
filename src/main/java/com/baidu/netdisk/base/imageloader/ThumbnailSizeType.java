package com.baidu.netdisk.base.imageloader;

/**
 * 图片类型枚举
 */
public enum ThumbnailSizeType {
    /**
     * Each constant picks a size in ThumbnailUrlBuilder.sizeParam.
     */
    LIST_THUMBNAIL_SIZE,  //列表类型
	GRID_THUMBNAIL_SIZE,  //栅格类型
	FULL_SCREEN_THUMBNAIL_SIZE,  //全屏查看
	CONVERSATION_THUMBNAIL_SIZE  //消息中心显示
}
