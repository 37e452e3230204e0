/*
 * Server answer to a file-management task query: status text, task error number, items done out of
 * total, and one FileManagerTaskListInfoResponse per item. It extends BaseNetworkTask and is also
 * Parcelable. Only the five fields declared here go into the parcel.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 文件操作任务查询服务器返回的结果
 *
 */
public class FileManagerTaskResponse extends BaseNetworkTask implements Parcelable {

    private static final String TAG = "FileManagerTaskResponse";

    /**
     * 操作状态
     */
    @SerializedName("status")
    public String status;

    /**
     * 任务错误码
     */
    @SerializedName("task_errno")
    public int task_errno;

    /**
     * 任务完成数
     */
    @SerializedName("progress")
    public int progress;

    /**
     * 任务总数
     */
    @SerializedName("total")
    public int total;

    /**
     * 任务结果集
     */
    @SerializedName("list")
    public ArrayList<FileManagerTaskListInfoResponse> list;

    @Override
    public int describeContents() {
        return 0;
    }

    public FileManagerTaskResponse(Parcel p) {
        status = p.readString();
        task_errno = p.readInt();
        progress = p.readInt();
        total = p.readInt();
        // readArrayList uses the given class loader to rebuild each element through its CREATOR; a
        // null list written by writeList reads back as null.
        list = p.readArrayList(FileManagerTaskListInfoResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(status);
        p.writeInt(task_errno);
        p.writeInt(progress);
        p.writeInt(total);
        // writeList stores each element as a Parcelable value tagged with its class name, which
        // readArrayList needs in order to find the CREATOR.
        p.writeList(list);
    }

    public static final Creator<FileManagerTaskResponse> CREATOR = new Creator<FileManagerTaskResponse>() {
        @Override
        public FileManagerTaskResponse[] newArray(int size) {
            return new FileManagerTaskResponse[size];
        }

        @Override
        public FileManagerTaskResponse createFromParcel(Parcel source) {
            return new FileManagerTaskResponse(source);
        }
    };
}
