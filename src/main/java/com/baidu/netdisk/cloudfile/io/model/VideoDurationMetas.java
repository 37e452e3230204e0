/*
 * Holds the video details from a media file listing, namely duration, download link, size and md5,
 * all kept as strings. It can pass through Android Parcels.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网盘多媒体文件列表查询返回的视频文件信息字段
 * 
 */
public class VideoDurationMetas implements Parcelable {
    private static final String TAG = "VideoDurationMetas";
    /** 视频媒体资源的时长 */
    public String duration;
    public String dlink;

    /** 资源大小 */
    public String size;
    /** md5*/
    public String md5;

    /**
     * The constructor is protected, so code outside the package and outside subclasses builds
     * instances through the Parcel constructor or CREATOR.
     */
    protected VideoDurationMetas() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them: duration, dlink, size, md5.
     * Changing the order on only one side would swap values between fields.
     */
    public VideoDurationMetas(Parcel in) {
        this.duration = in.readString();
        this.dlink = in.readString();
        this.size = in.readString();
        this.md5 = in.readString();
    }

    @Override
    public String toString() {
        return "TAG:VideoDurationMetas, duration:" + duration + ",dlink:" + dlink + " size: " + size + " md5: " + md5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration);
        dest.writeString(this.dlink);
        dest.writeString(this.size);
        dest.writeString(this.md5);
    }

    public static final Parcelable.Creator<VideoDurationMetas> CREATOR = new Parcelable.Creator<VideoDurationMetas>() {

        @Override
        public VideoDurationMetas[] newArray(int size) {
            return new VideoDurationMetas[size];
        }

        @Override
        public VideoDurationMetas createFromParcel(Parcel source) {
            return new VideoDurationMetas(source);
        }
    };

}
