/*
 * Holds the update-check response: version name and code, title, detail text, download url, force
 * flag and status code. Gson fills it, using the SerializedName keys for the two snake_case
 * fields. It can also travel through a Parcel, where the Parcel constructor reads back the six
 * fields that writeToParcel writes, in the same order.
 */
package com.baidu.netdisk.play.playupdate.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新响应参数模型
 */
public class Version implements Parcelable {

    /**
     * 状态码
     */
    public int errno;

    /**
     * 版本号
     */
    public String version;
    /**
     * Gson fills this from the JSON key version_code; fields without the annotation use their own
     * Java names as keys.
     */
    @SerializedName("version_code")
    public int versionCode;

    /**
     * 该版本更新详情字段
     */
    public String detail;

    /**
     * 该版本更新的标题
     */
    public String title;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 0: 非强制升级 </br> 1: 强制升级
     */
    @SerializedName("force_update")
    public int forceUpdate;

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'version':" + version + ", 'detail':" + detail + ", 'url':" + url
                        + ", 'force_update':" + forceUpdate + ", versionCode:" + versionCode + "}";
    }

    public Version() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then forceUpdate, then
     * versionCode. Changing one order without the other scrambles the fields.
     */
    public Version(Parcel in) {
        this.version = in.readString();
        this.detail = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.forceUpdate = in.readInt();
        this.versionCode = in.readInt();
    }

    /**
     * Lets Android rebuild a Version from a Parcel; newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }

        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.detail);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.forceUpdate);
        dest.writeInt(this.versionCode);
    }
}
