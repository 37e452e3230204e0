/*
 * Rebuilds LocateDownloadResponse objects from a Parcel through their Parcel constructor and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;

final class LocateDownloadResponseCreator implements Parcelable.Creator<LocateDownloadResponse> {

    @Override
    public LocateDownloadResponse[] newArray(int size) {
        return new LocateDownloadResponse[size];
    }

    @Override
    public LocateDownloadResponse createFromParcel(Parcel in) {
        return new LocateDownloadResponse(in);
    }
}
