/*
 * Serves as Cluster's CREATOR: createFromParcel forwards to the Cluster(Parcel) constructor and
 * newArray yields a Cluster array. Typed helpers sit behind the raw, Object-returning interface
 * methods.
 */
package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterCreator implements Parcelable.Creator {
    public Cluster[] createArray(int size) {
        return new Cluster[size];
    }

    public Cluster createCluster(Parcel source) {
        return new Cluster(source);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createCluster(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
