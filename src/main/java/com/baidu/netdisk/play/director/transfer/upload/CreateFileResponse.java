/*
 * A Gson model of the server's file-creation response. ImageUploadStatusCallback reads fsid from
 * it to attach uploaded files to a video.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CreateFileResponse extends PlayResponse {
    private static final String TAG = "CreateFileRes";

    /**
     * Maps the JSON key server_filename; the separate name field binds to the key name.
     */
    @SerializedName("server_filename")
    public String filename;

    @SerializedName("fs_id")
    public long fsid;
    
    public int category;
    public int isdir;
    public String name;
    public String path;
    public long size;
    public long mtime;
    public long ctime;
    public String md5;
}
