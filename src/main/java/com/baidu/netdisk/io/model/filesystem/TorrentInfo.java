/*
 * Gson fills the four fields from the JSON keys named by @SerializedName, and the Parcelable code
 * carries the object between Android components. Each Parcel constructor reads its fields in
 * exactly the order its writeToParcel writes them, so adding or reordering a field means changing
 * both together. Nested FileInfo entries are written as a typed list and rebuilt through
 * FileInfo.CREATOR.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What the offline download service read from a torrent file: its info hash, the name and size
 * of the whole torrent and the files in it.
 */
public class TorrentInfo implements Parcelable {

    @SerializedName("sha1")
    public String sha1;

    @SerializedName("name")
    public String name;

    @SerializedName("total_size")
    public long totalSize;

    /**
     * Null when the JSON has no file_info key; writeTypedList writes a null list as a length of
     * -1, and createTypedArrayList reads that back as null.
     */
    @SerializedName("file_info")
    public ArrayList<FileInfo> files;

    /**
     * One file of the torrent: its path inside the torrent and its size.
     */
    public static class FileInfo implements Parcelable {

        @SerializedName("file_name")
        public String fileName;

        @SerializedName("size")
        public long size;

        public FileInfo() {
        }

        /**
         * Reads fileName and then size; reading them in another order would shift every value that
         * follows in the parcel.
         */
        public FileInfo(Parcel in) {
            fileName = in.readString();
            size = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileName);
            dest.writeLong(size);
        }

        /**
         * Android looks up the public static field named CREATOR to rebuild parcelled objects, so
         * this name must stay.
         */
        public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }

            @Override
            public FileInfo createFromParcel(Parcel source) {
                return new FileInfo(source);
            }
        };
    }

    public TorrentInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public TorrentInfo(Parcel in) {
        sha1 = in.readString();
        name = in.readString();
        totalSize = in.readLong();
        // Each element is rebuilt by FileInfo.CREATOR, so FileInfo's own read order must also
        // match its writeToParcel.
        files = in.createTypedArrayList(FileInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sha1);
        dest.writeString(name);
        dest.writeLong(totalSize);
        dest.writeTypedList(files);
    }

    public static final Parcelable.Creator<TorrentInfo> CREATOR = new Parcelable.Creator<TorrentInfo>() {
        @Override
        public TorrentInfo[] newArray(int size) {
            return new TorrentInfo[size];
        }

        @Override
        public TorrentInfo createFromParcel(Parcel source) {
            return new TorrentInfo(source);
        }
    };
}
