/*
 * Rebuilds LocateUploadResponse objects from a Parcel through their Parcel constructor and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;

final class LocateUploadResponseCreator implements Parcelable.Creator<LocateUploadResponse> {

    @Override
    public LocateUploadResponse[] newArray(int size) {
        return new LocateUploadResponse[size];
    }

    @Override
    public LocateUploadResponse createFromParcel(Parcel in) {
        return new LocateUploadResponse(in);
    }
}
