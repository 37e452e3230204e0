/*
 * Quota summary with total and task quota, plus two string-to-int maps for task detail and task
 * counts, filled by Gson from snake_case keys. It is Parcelable: the two longs go first, then both
 * maps inside one Bundle as Serializable values under fixed keys.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 文件注释：云巴任务列表
 * 
 * 
 */
public class TaskQuota extends BaseResponse implements Parcelable {

    private final static String TAG = "TaskQuota";
    private final static String KEY_DETAL = "taskDetail";
    private final static String KEY_TIMES = "taskTimes";

    @SerializedName("total_quota")
    public long totalQuota;
    @SerializedName("task_quota")
    public long taskQuota;
    @SerializedName("task_detail")
    public HashMap<String, Integer> taskDetail;
    // 任务次数信息
    @SerializedName("task_times")
    public HashMap<String, Integer> taskTimes;

    public TaskQuota() {

    }

    /**
     * Reads taskQuota before totalQuota to match the write order; swapping either side would
     * exchange the two values.
     */
    public TaskQuota(Parcel in) {
        taskQuota = in.readLong();
        totalQuota = in.readLong();
        Bundle bundle = in.readBundle();
        // The unchecked casts rely on writeToParcel having stored HashMaps under these keys. A map
        // that was null when written comes back as null.
        taskDetail = (HashMap<String, Integer>) (bundle.getSerializable(KEY_DETAL));
        taskTimes = (HashMap<String, Integer>) (bundle.getSerializable(KEY_TIMES));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskQuota);
        dest.writeLong(totalQuota);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DETAL, taskDetail);
        bundle.putSerializable(KEY_TIMES, taskTimes);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "TaskQuota [taskQuota=" + taskQuota + ", totalQuota=" + totalQuota + ", taskDetail="
                + taskDetail + "]";
    }

    public static final Parcelable.Creator<TaskQuota> CREATOR = new Parcelable.Creator<TaskQuota>() {

        @Override
        public TaskQuota[] newArray(int size) {
            return new TaskQuota[size];
        }

        @Override
        public TaskQuota createFromParcel(Parcel in) {
            return new TaskQuota(in);
        }
    };

}
