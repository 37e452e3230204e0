/*
 * Raw Creator behind SubtitleInfo.CREATOR. createFromParcel forwards to the Parcel constructor,
 * and newArray returns a correctly typed SubtitleInfo array.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SubtitleInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createSubtitleInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSubtitleInfoArray(size);
    }

    public SubtitleInfo[] newSubtitleInfoArray(int size) {
        return new SubtitleInfo[size];
    }

    public SubtitleInfo createSubtitleInfo(Parcel source) {
        return new SubtitleInfo(source);
    }
}
