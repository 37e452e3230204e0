package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The result of one file in a file manager or save-from-share request: its path and the errno the
 * server gave for it (0 when it succeeded).
 */
public class InfoResponse implements Parcelable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("path")
    public String path;

    public InfoResponse() {
    }

    /**
     * Reads errno and then path, in the order writeToParcel writes them.
     */
    public InfoResponse(Parcel in) {
        errno = in.readInt();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<InfoResponse> CREATOR = new Parcelable.Creator<InfoResponse>() {
        @Override
        public InfoResponse[] newArray(int size) {
            return new InfoResponse[size];
        }

        @Override
        public InfoResponse createFromParcel(Parcel source) {
            return new InfoResponse(source);
        }
    };

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'path':" + path + "}";
    }
}
