/*
 * Bundles a file-operation outcome: task ID, error number, a number limit, and either a list of
 * InfoResponse results or a list of paths.
 */
package com.baidu.netdisk.cloudfile.io.model;

import java.util.ArrayList;

/**
 * 文件操作结果
 *
 */
public class FileManagerResult {

    private static final String TAG = "FileManagerResult";

    public int errno;

    public int numLimit;

    public long taskId;

    public ArrayList<InfoResponse> responses;

    public ArrayList<String> paths;

    /**
     * Fills responses and leaves paths null; the other constructor does the reverse, so readers
     * must check which list is set.
     */
    public FileManagerResult(long taskid, int error, int limit, ArrayList<InfoResponse> Responselist) {
        taskId = taskid;
        responses = Responselist;
        errno = error;
        numLimit = limit;
    }

    public FileManagerResult(long taskid, ArrayList<String> pathlist, int error, int limit) {
        taskId = taskid;
        paths = pathlist;
        errno = error;
        numLimit = limit;
    }
}
