/*
 * Holds one changed-file entry from a diff page, filled field by field by DiffParser and then
 * either stored or used as a deletion key. The Gson names mark JSON keys, but DiffParser reads its
 * keys itself with org.json.
 */
package com.baidu.netdisk.cloudimage.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

public class DiffFileInfo extends BaseNetworkTask {
    @SerializedName("fs_id")
    public String fsId;
    /**
     * Nonzero marks the entry as deleted, and DiffParser then uses only fsId.
     */
    @SerializedName("_isdelete")
    public int isDeleted;

    public int category;

    @SerializedName("year")
    public int year;

    @SerializedName("month")
    public int month;

    @SerializedName("day")
    public int day;

    /**
     * The location fields are null when the server sent "other", and empty text when the key was
     * absent.
     */
    public String country;

    public String province;

    public String city;

    public String district;

    public String street;

    public double latitude;
    public double longitude;

    /**
     * DiffParser resets this to 0 when day is 0.
     */
    @SerializedName("dateTaken")
    public long takenTime;

    @SerializedName("local_ctime")
    public long localCtime;
    @SerializedName("local_mtime")
    public long localMtime;
    public String md5;
    @SerializedName("server_filename")
    public String serverFilename;
    @SerializedName("server_ctime")
    public long serverCtime;
    @SerializedName("server_mtime")
    public long serverMtime;
    public String path;
    public long size;

    @Override
    public String toString() {
        return "fsid=" + fsId + " isdelete=" + isDeleted + " year=" + year + " month=" + month +
                " day=" + day + " country=" + country + " province=" + province
                + " city=" + city + " disctrict=" + district + " street=" + street + " datetaken=" +
                takenTime;
    }

}
