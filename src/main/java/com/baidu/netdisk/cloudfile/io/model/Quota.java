/*
 * Carries storage capacity, as total and used space plus an errno, and can pass through Android
 * Parcels.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 容量信息
 */
public class Quota implements Parcelable {

    /**
     * 错误编号
     */
    public int errno;

    /**
     * 空间大小
     */
    public long total;

    /**
     * 已使用空间大小
     */
    public long used;

    public Quota() {

    }
    
    /**
     * Reads total, then used, matching writeToParcel. errno is not part of the parcel, so an
     * object built here keeps errno at its default of 0.
     */
    public Quota(Parcel in) {
        this.total = in.readLong();
        this.used = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.total);
        dest.writeLong(this.used);
    }

    /**
     * Lets Android rebuild Quota objects from a Parcel through the Parcel constructor. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<Quota> CREATOR = new Parcelable.Creator<Quota>() {

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }

        @Override
        public Quota createFromParcel(Parcel source) {
            return new Quota(source);
        }
    };

    /**
     * 容量信息描述
     */
    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'total':" + total + ", 'used':" + used + "}";
    }

}
