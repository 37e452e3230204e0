/*
 * Parcelable.Creator behind VideoDetailInfo.CREATOR: createFromParcel builds the object through
 * the Parcel constructor, which calls readFromParcel, and newArray allocates a typed array.
 */
package com.baidu.netdisk.play.director.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoDetailInfoCreator implements Parcelable.Creator {
    @Override
    public VideoDetailInfo[] newArray(int size) {
        return (VideoDetailInfo[]) new VideoDetailInfo[size];
    }

    @Override
    public VideoDetailInfo createFromParcel(Parcel source) {
        return new VideoDetailInfo(source);
    }

}
