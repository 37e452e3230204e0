/*
 * Rebuilds LocateDownloadUrls entries from a Parcel through their Parcel constructor and allocates
 * typed arrays of them for the Parcelable framework.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;

final class LocateDownloadUrlsCreator implements Parcelable.Creator<LocateDownloadUrls> {

    @Override
    public LocateDownloadUrls[] newArray(int size) {
        return new LocateDownloadUrls[size];
    }

    @Override
    public LocateDownloadUrls createFromParcel(Parcel in) {
        return new LocateDownloadUrls(in);
    }
}
