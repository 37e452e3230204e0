/*
 * Size, modification time and directory flag for one file or directory, passed between components
 * as a Parcelable and printed as a map with quoted keys.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指定文件或目录的元数据信息
 *
 */
public class FileMetaInfo implements Parcelable {

    private static final String TAG = "FileMetaInfo";

    /**
     * 文件大小
     */
    public long size;

    /**
     * 修改时间
     */
    public long mtime;

    /**
     * 是否为目录
     */
    public int isdir;

    /**
     * Field order size, mtime, isdir must match writeToParcel.
     */
    public FileMetaInfo(Parcel p) {
        size = p.readLong();
        mtime = p.readLong();
        isdir = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flag) {
        p.writeLong(size);
        p.writeLong(mtime);
        p.writeInt(isdir);
    }

    @Override
    public String toString() {
        // Uses single-quoted keys: size 10, mtime 5, isdir 0 prints {'size':10, 'mtime':5,
        // 'isdir':0}.
        return "{" + "'size':" + size + ", 'mtime':" + mtime + ", 'isdir':" + isdir + "}";
    }

    public static final Creator<FileMetaInfo> CREATOR = new Creator<FileMetaInfo>() {
        @Override
        public FileMetaInfo[] newArray(int size) {
            return new FileMetaInfo[size];
        }

        @Override
        public FileMetaInfo createFromParcel(Parcel source) {
            return new FileMetaInfo(source);
        }
    };
}
