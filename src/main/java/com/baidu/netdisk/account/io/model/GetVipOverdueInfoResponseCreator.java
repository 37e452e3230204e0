/*
 * Unparcels GetVipOverdueInfoResponse for its CREATOR. createFromParcel hands the Parcel to the
 * response's Parcel constructor, which reads list, code and message, and newArray allocates a
 * typed array of the requested size.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class GetVipOverdueInfoResponseCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public GetVipOverdueInfoResponse[] createArray(int size) {
        return new GetVipOverdueInfoResponse[size];
    }

    public GetVipOverdueInfoResponse readFromParcel(Parcel in) {
        return new GetVipOverdueInfoResponse(in);
    }
}
