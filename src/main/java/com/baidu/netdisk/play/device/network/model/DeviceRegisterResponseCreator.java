/*
 * Supplies the CREATOR that DeviceRegisterResponse exposes, turning a Parcel back into a response
 * through its Parcel constructor.
 */
package com.baidu.netdisk.play.device.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceRegisterResponseCreator implements Parcelable.Creator<DeviceRegisterResponse> {

    public DeviceRegisterResponseCreator() {
    }

    @Override
    public DeviceRegisterResponse createFromParcel(Parcel parcel) {
        return createRegisterResponse(parcel);
    }

    @Override
    public DeviceRegisterResponse[] newArray(int i) {
        return createRegisterArray(i);
    }

    public DeviceRegisterResponse createRegisterResponse(Parcel parcel) {
        return new DeviceRegisterResponse(parcel);
    }

    public DeviceRegisterResponse[] createRegisterArray(int i) {
        // Returns an array of length i whose slots are all null, as newArray expects.
        return new DeviceRegisterResponse[i];
    }
}
