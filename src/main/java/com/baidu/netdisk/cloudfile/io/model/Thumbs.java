/*
 * Holds two thumbnail URLs for a media file, url1 for the small image and url3 for the medium one,
 * compares them by value and carries them through Android Parcels. equals and hashCode use the
 * same two fields and treat null as its own value, so equal objects always produce the same hash
 * and can serve as keys in hash-based collections.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网盘多媒体文件列表查询返回的缩略图字段
 * 
 */
public class Thumbs implements Parcelable {
    private static final String TAG = "Thumbs";
    /**
     * 小图url地址
     */
    public String url1;

    /**
     * 中等图url地址
     */
    public String url3;

    public Thumbs() {
    }

    /**
     * Reads url1, then url3, the same order writeToParcel writes them.
     */
    public Thumbs(Parcel in) {
        this.url1 = in.readString();
        this.url3 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the usual multiplier-31 combination, with 0 standing in for a null field. When both
     * URLs are null, the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url1 == null) ? 0 : url1.hashCode());
        result = prime * result + ((url3 == null) ? 0 : url3.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares the exact classes, so a subclass instance never equals a Thumbs, even when its
        // URLs match.
        if (getClass() != obj.getClass())
            return false;
        Thumbs other = (Thumbs) obj;
        if (url1 == null) {
            if (other.url1 != null)
                return false;
        } else if (!url1.equals(other.url1))
            return false;
        if (url3 == null) {
            if (other.url3 != null)
                return false;
        } else if (!url3.equals(other.url3))
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url1);
        dest.writeString(this.url3);
    }

    public static final Parcelable.Creator<Thumbs> CREATOR = new Parcelable.Creator<Thumbs>() {

        @Override
        public Thumbs[] newArray(int size) {
            return new Thumbs[size];
        }

        @Override
        public Thumbs createFromParcel(Parcel source) {
            return new Thumbs(source);
        }
    };

    @Override
    public String toString() {
        return "Thumbs [url1=" + url1 + ", url3=" + url3 + "]";
    }

}
