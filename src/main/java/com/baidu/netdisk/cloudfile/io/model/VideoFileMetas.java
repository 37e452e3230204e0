package com.baidu.netdisk.cloudfile.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * The play fields of one video in a file metas reply: its download link and its length in
 * seconds.
 */
public class VideoFileMetas {

    @SerializedName("dlink")
    public String dlink;

    @SerializedName("duration")
    public int duration;

    @Override
    public String toString() {
        return "{'dlink':" + dlink + ", 'duration':" + duration + "}";
    }
}
