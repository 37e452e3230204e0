/*
 * Holds the local path of one selected file, fixed once built.
 */
package com.baidu.netdisk.localfile.model;

/**
 * 被选中的本地文件
 */
public class FileItem {

    /**
     * 文件本地路径
     */
    public final String path;

    public FileItem(String path) {
        this.path = path;
    }
}
