package com.baidu.netdisk.localfile.model;

import java.io.File;

/**
 * 已备份到网盘的本地媒体文件
 */
public class MediaFileItem {

    private final String localUrl;

    private final String remoteUrl;

    /**
     * File length in bytes, 0 when the local file is gone.
     */
    private final long size;

    /**
     * Last modification time of the local file in milliseconds, 0 when it is gone.
     */
    private final long date;

    private MediaFileItem(String localUrl, String remoteUrl, long size, long date) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.size = size;
        this.date = date;
    }

    /**
     * 根据本地文件创建记录
     *
     * @param localUrl  本地路径
     * @param remoteUrl 网盘路径
     */
    public static MediaFileItem create(String localUrl, String remoteUrl) {
        File file = new File(localUrl);
        return new MediaFileItem(localUrl, remoteUrl, file.length(), file.lastModified());
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }
}
