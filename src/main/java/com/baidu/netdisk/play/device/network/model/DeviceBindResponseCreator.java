/*
 * Rebuilds DeviceBindResponse objects from a Parcel for Android's Parcelable machinery, passing
 * each callback to a public helper.
 */
package com.baidu.netdisk.play.device.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceBindResponseCreator implements Parcelable.Creator<DeviceBindResponse> {

    public DeviceBindResponseCreator() {
    }

    @Override
    public DeviceBindResponse createFromParcel(Parcel parcel) {
        return createResponse(parcel);
    }

    @Override
    public DeviceBindResponse[] newArray(int i) {
        return createArray(i);
    }

    public DeviceBindResponse createResponse(Parcel parcel) {
        // Depends on the DeviceBindResponse(Parcel) constructor reading fields in the order its
        // writer wrote them.
        return new DeviceBindResponse(parcel);
    }

    public DeviceBindResponse[] createArray(int i) {
        // Returns an array of length i whose slots are all null.
        return new DeviceBindResponse[i];
    }
}
