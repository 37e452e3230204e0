/*
 * Parcelable holder for a count, a time and a label, rebuilt on the receiving side through
 * ClusterCreator.
 */
package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

public class Cluster extends BaseNetworkTask implements Parcelable {

    public int count;

    public long time;

    public String label;

    public Cluster() {
    }

    /**
     * Reads in the same order that writeToParcel writes: int, long, then string. Changing one
     * order without the other misreads every field after the change.
     */
    public Cluster(Parcel in) {
        count = in.readInt();
        time = in.readLong();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeLong(time);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<Cluster> CREATOR = new ClusterCreator();
}
