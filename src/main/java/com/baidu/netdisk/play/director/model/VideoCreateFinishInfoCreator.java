/*
 * Parcelable.Creator for VideoCreateFinishInfo: createFromParcel hands the Parcel to
 * VideoCreateFinishInfo's Parcel constructor, and newArray returns a typed array of the given
 * length.
 */
package com.baidu.netdisk.play.director.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VideoCreateFinishInfo 的Creator类
 */
final class VideoCreateFinishInfoCreator implements Parcelable.Creator {
    @Override
    public VideoCreateFinishInfo[] newArray(int size) {
        return (VideoCreateFinishInfo[]) new VideoCreateFinishInfo[size];
    }

    @Override
    public VideoCreateFinishInfo createFromParcel(Parcel source) {
        return new VideoCreateFinishInfo(source);
    }

}
