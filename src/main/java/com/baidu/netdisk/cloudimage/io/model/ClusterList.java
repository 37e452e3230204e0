package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.ArrayList;

/**
 * The clusters of the user's images for one condition, each with its label, time and count.
 */
public class ClusterList extends BaseNetworkTask implements Parcelable {

    public ArrayList<Cluster> list;

    public ClusterList() {
    }

    public ClusterList(Parcel in) {
        list = in.createTypedArrayList(Cluster.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<ClusterList> CREATOR = new ClusterListCreator();
}
