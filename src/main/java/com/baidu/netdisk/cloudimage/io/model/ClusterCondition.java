package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How images are grouped into clusters: by a field (such as "year", "month", "day" or a place
 * level) within an optional value of the level above it.
 */
public class ClusterCondition implements Parcelable {

    public String type;

    public String value;

    public ClusterCondition() {
    }

    /**
     * Reads type and then value, in the order writeToParcel writes them.
     */
    public ClusterCondition(Parcel in) {
        type = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<ClusterCondition> CREATOR = new ClusterConditionCreator();
}
