/*
 * Raw Creator behind SubtitleListResponse.CREATOR. It rebuilds a response through the Parcel
 * constructor, and newArray allocates a SubtitleListResponse array of the requested size.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SubtitleListResponseCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createSubtitleListResponse(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSubtitleListResponseArray(size);
    }

    public SubtitleListResponse[] newSubtitleListResponseArray(int size) {
        return new SubtitleListResponse[size];
    }

    public SubtitleListResponse createSubtitleListResponse(Parcel source) {
        return new SubtitleListResponse(source);
    }
}
