/*
 * Holds a subtitle list result: a total count, a request id and SubtitleInfo records, mapped by
 * Gson from the annotated keys. It is parcelled in the order totalNum, requestId, records, and
 * read back in that same order.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubtitleListResponse extends BaseNetworkTask implements Parcelable{

    @SerializedName("total_num")
    public int totalNum;
    @SerializedName("request_id")
    public long requestId;
    @SerializedName("records")
    public ArrayList<SubtitleInfo> records;

    public SubtitleListResponse() {};

    public SubtitleListResponse(Parcel in) {
        totalNum = in.readInt();
        requestId = in.readLong();
        // records are written with writeTypedList, so read them back as a typed list
        records = in.createTypedArrayList(SubtitleInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalNum);
        dest.writeLong(requestId);
        dest.writeTypedList(records);
    }

    public static final Parcelable.Creator<SubtitleListResponse> CREATOR = new SubtitleListResponseCreator();

}
