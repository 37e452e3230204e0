/*
 * Lists the file categories a filter can select, and maps a file extension onto the FileType check
 * for a category.
 */
package com.baidu.netdisk.localfile.utility;

import com.baidu.netdisk.base.utils.FileType;

/**
 * 文件的类型
 */
public enum FilterType {
    /**
     * 所有文件.
     */
    EAllFiles,

    /**
     * 视频文件.
     */
    EVideo,

    /**
     * 音频文件.
     */
    EAudio,

    /**
     * 图片文件.
     */
    EImage,

    /**
     * 文档文件.
     */
    EDocument,

    /**
     * 安装包.
     */
    EApp,

    /**
     * 其他文件.
     */
    EOther,

    /**
     * 种子文件.
     */
    EBT,

    /**
     * 目录.
     */
    EDirectory;

    /**
     * 是否符合文件类型
     * @param fileExtension 文件类型
     */
    public static boolean matches(String fileExtension, FilterType filterType) {
        // Only the image, audio, video, document and app categories have a check. EAllFiles,
        // EOther, EBT, EDirectory and null all fall through to false, so matches is never true for
        // them.
        if(filterType == EImage) {
            return FileType.isImage(fileExtension);
        } else if(filterType == EAudio) {
            return FileType.isAudio(fileExtension);
        } else if(filterType == EVideo) {
            return FileType.isVideo(fileExtension);
        } else if(filterType == EDocument) {
            return FileType.isDocument(fileExtension);
        } else if(filterType == EApp) {
            return FileType.isApk(fileExtension);
        }

        return false;
    }
}
