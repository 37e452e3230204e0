/*
 * Describes one item of a file-management task: source, target and path strings, an error code,
 * and FileMetaInfo metadata for source and target. Gson fills it through the @SerializedName keys.
 * It moves between components as a Parcelable whose constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 文件管理操作任务详细结果
 *
 */
public class FileManagerTaskListInfoResponse implements Parcelable {

    private static final String TAG = "FileManagerTaskListInfoResponse";

    /**
     * 源路径
     */
    @SerializedName("from")
    public String from;

    /**
     * 目标路径
     */
    @SerializedName("to")
    public String to;

    /**
     * 路径
     */
    @SerializedName("path")
    public String path;

    /**
     * 错误码
     */
    @SerializedName("error_code")
    public int error_code;

    @SerializedName("from_meta")
    public FileMetaInfo from_meta;

    @SerializedName("to_meta")
    public FileMetaInfo to_meta;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads from, to, path, error_code, from_meta, then to_meta; any change must be mirrored in
     * writeToParcel.
     */
    public FileManagerTaskListInfoResponse(Parcel p) {
        from = p.readString();
        to = p.readString();
        path = p.readString();
        error_code = p.readInt();
        // Either meta may be absent, because a null written by writeParcelable reads back as null.
        from_meta = p.readParcelable(FileMetaInfo.class.getClassLoader());
        to_meta = p.readParcelable(FileMetaInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(from);
        p.writeString(to);
        p.writeString(path);
        p.writeInt(error_code);
        // Flags are passed as zero whatever the caller gave.
        p.writeParcelable(from_meta, 0);
        p.writeParcelable(to_meta, 0);
    }

    public static final Creator<FileManagerTaskListInfoResponse> CREATOR = new Creator<FileManagerTaskListInfoResponse>() {
        @Override
        public FileManagerTaskListInfoResponse[] newArray(int size) {
            return new FileManagerTaskListInfoResponse[size];
        }

        @Override
        public FileManagerTaskListInfoResponse createFromParcel(Parcel source) {
            return new FileManagerTaskListInfoResponse(source);
        }
    };
}
