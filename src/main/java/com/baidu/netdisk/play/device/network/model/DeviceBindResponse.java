package com.baidu.netdisk.play.device.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of the device bind request. The server sends only the base fields; a returned response
 * always has errorCode 0, since DeviceBindParser throws for any other code.
 */
public class DeviceBindResponse extends BaseDeviceResponse implements Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public DeviceBindResponse(Parcel in) {
        this.requestId = in.readLong();
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.requestId);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
    }

    public static final Parcelable.Creator<DeviceBindResponse> CREATOR = new DeviceBindResponseCreator();
}
