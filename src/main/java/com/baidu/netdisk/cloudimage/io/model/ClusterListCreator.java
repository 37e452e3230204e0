/*
 * Rebuilds ClusterList objects from a Parcel by calling the ClusterList(Parcel) constructor, and
 * makes ClusterList arrays. The raw Creator methods forward to typed helpers, so the interface's
 * Object returns stay typed underneath.
 */
package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterListCreator implements Parcelable.Creator {

    public ClusterList[] createArray(int size) {
        return new ClusterList[size];
    }

    public ClusterList createClusterList(Parcel source) {
        return new ClusterList(source);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createClusterList(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
