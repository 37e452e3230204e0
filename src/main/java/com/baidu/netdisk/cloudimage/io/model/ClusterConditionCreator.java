/*
 * Rebuilds ClusterCondition objects from a Parcel through their Parcel constructor. The raw
 * Creator methods return Object and just forward to typed helpers that build ClusterCondition
 * objects and arrays.
 */
package com.baidu.netdisk.cloudimage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ClusterConditionCreator implements Parcelable.Creator {
    public ClusterCondition[] createArray(int size) {
        return new ClusterCondition[size];
    }

    public ClusterCondition createClusterCondition(Parcel source) {
        return new ClusterCondition(source);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createClusterCondition(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
