/*
 * Response carrying an AccountSwitchBean from the JSON key list. It is Parcelable so it can be
 * passed between Android components, and only errno and the bean travel through the parcel.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetAccountSwitchResponse extends CloudP2PResponse implements Parcelable {
    private static final String TAG = "GetAccountSwitchResponse";
    @SerializedName("list")
    public AccountSwitchBean mAccoutSwitch;

    public GetAccountSwitchResponse() {
    }
    /**
     * Reads must follow the write order in writeToParcel: errno first, then the bean. mRequestId
     * is not carried and comes back as zero.
     */
    public GetAccountSwitchResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        // The bean's class loader lets the parcel rebuild the AccountSwitchBean instance written
        // by writeParcelable.
        this.mAccoutSwitch = in.readParcelable(AccountSwitchBean.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        // Flags of 0 are passed to the nested bean rather than the incoming flags.
        dest.writeParcelable(this.mAccoutSwitch, 0);
    }
    @Override
    public String toString() {
        return "GetAccountSwitchResponse [errno=" + mErrorCode + "]";
    }
    public static final Parcelable.Creator<GetAccountSwitchResponse> CREATOR = new Parcelable.Creator<GetAccountSwitchResponse>() {

        @Override
        public GetAccountSwitchResponse[] newArray(int size) {
            return new GetAccountSwitchResponse[size];
        }

        @Override
        public GetAccountSwitchResponse createFromParcel(Parcel in) {
            return new GetAccountSwitchResponse(in);
        }
    };
}
