package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One membership expiry notice: its text and when it was sent. msgTime is what the next request
 * passes back as last_msg_time.
 */
public class GetVipOverdueInfoBean implements Parcelable {

    @SerializedName("msg_time")
    public long msgTime;

    @SerializedName("msg")
    public String msg;

    public GetVipOverdueInfoBean() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public GetVipOverdueInfoBean(Parcel in) {
        msgTime = in.readLong();
        msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgTime);
        dest.writeString(msg);
    }

    public static final Parcelable.Creator<GetVipOverdueInfoBean> CREATOR = new GetVipOverdueInfoBeanCreator();

    @Override
    public String toString() {
        return "GetVipOverdueInfoBean [msgTime=" + msgTime + ", msg=" + msg + "]";
    }
}
