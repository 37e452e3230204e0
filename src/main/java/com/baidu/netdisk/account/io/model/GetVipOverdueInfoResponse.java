/*
 * Response for VIP overdue records that Gson fills from "records", "error_code" and "error_msg",
 * and that can also travel in a Parcel. writeToParcel and the Parcel constructor share one order:
 * list, code, message. CREATOR rebuilds instances through GetVipOverdueInfoResponseCreator.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetVipOverdueInfoResponse extends BaseNetworkTask implements Parcelable {

    @SerializedName("records")
    public ArrayList<GetVipOverdueInfoBean> records;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    public GetVipOverdueInfoResponse() {

    }

    public GetVipOverdueInfoResponse(Parcel in) {
        // The bean class's loader lets each list element be rebuilt. A null list written by
        // writeList comes back as null here, not as an empty list.
        records = in.readArrayList(GetVipOverdueInfoBean.class.getClassLoader());
        errorCode = in.readInt();
        errorMsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // written in the same format that readArrayList expects
        dest.writeList(records);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
    }

    public static final Parcelable.Creator<GetVipOverdueInfoResponse> CREATOR = new GetVipOverdueInfoResponseCreator();
}
