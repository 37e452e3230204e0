/*
 * Result of a file-create request: error number, file ID, path, server times, directory flag and
 * status, all printed by toString.
 */
package com.baidu.netdisk.cloudfile.io.model;

/**
 * 创建文件返回的结果
 *
 */
public class CreateFileResponse {

    public int errno;

    public long fs_id;

    public String path;
    /**
     * 服务器文件创建时间
     */
    public long ctime;
    /**
     * 服务器文件修改时间
     */
    public long mtime;

    public int isdir;

    /**
     * 状态
     */
    public int status;


    public CreateFileResponse() {

    }

    @Override
    public String toString() {
        // Prints mtime before ctime, e.g. CreateFileResponse [errno=0, fs_id=5, path=/a, mtime=2,
        // ctime=1, isdir=0, status=0].
        return "CreateFileResponse [errno=" + errno + ", fs_id=" + fs_id
                + ", path=" + path + ", mtime=" + mtime + ", ctime=" + ctime
                + ", isdir=" + isdir + ", status=" + status + "]";
    }

}
