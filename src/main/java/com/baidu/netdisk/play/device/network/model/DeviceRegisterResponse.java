/*
 * Carries a device registration result: the id, token and pairing code from the JSON body plus the
 * inherited fields. As a Parcelable it can travel in a ResultReceiver bundle.
 */
package com.baidu.netdisk.play.device.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceRegisterResponse extends BaseDeviceResponse  implements Parcelable {

    /**
     * 设备id
     */
    @SerializedName("device_id")
    public String deviceId;

    /**
     * 设备token
     */
    @SerializedName("device_token")
    public String deviceToken;


    /**
     * 设备配对码
     */
    @SerializedName("register_code")
    public String registerCode;

    /**
     * Reads in the order writeToParcel writes: request id, then device id, token and register
     * code. errorCode and errorMessage are not in the parcel, so they stay 0 and null.
     */
    public DeviceRegisterResponse(Parcel in) {

        this.requestId = in.readLong();
        this.deviceId = in.readString();
        this.deviceToken = in.readString();
        this.registerCode = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.requestId);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceToken);
        dest.writeString(this.registerCode);

    }

    public static final Parcelable.Creator<DeviceRegisterResponse> CREATOR
            = new DeviceRegisterResponseCreator();

}
