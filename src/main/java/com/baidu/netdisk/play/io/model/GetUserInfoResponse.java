/*
 * Response carrying a list of UserInfoBean records from the JSON key records. It is Parcelable so
 * it can cross Android components. Only errno and the list are written, so mRequestId comes back
 * as zero.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserInfoResponse extends CloudP2PResponse implements Parcelable {
    private static final String TAG = "GetUserInfoResponse";
    @SerializedName("records")
    public ArrayList<UserInfoBean> mRecords;

    public GetUserInfoResponse() {

    }
    public GetUserInfoResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        // Must mirror the writeToParcel order. The UserInfoBean class loader lets readArrayList
        // rebuild each element, and a list written as null by writeList reads back as null.
        this.mRecords = in.readArrayList(UserInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mErrorCode);
        dest.writeList(this.mRecords);
    }

    public static final Parcelable.Creator<GetUserInfoResponse> CREATOR = new Parcelable.Creator<GetUserInfoResponse>() {

        @Override
        public GetUserInfoResponse[] newArray(int size) {
            return new GetUserInfoResponse[size];
        }

        @Override
        public GetUserInfoResponse createFromParcel(Parcel in) {
            return new GetUserInfoResponse(in);
        }
    };
    @Override
    public String toString() {
        return "GetUserInfoResponse [errno=" + mErrorCode + "]";
    }
}
