/*
 * Rebuilds PreviewBeanLoaderParams from a parcel through its Parcel constructor and allocates
 * arrays for the platform; newArray returns an array of nulls of the requested size.
 */
package com.baidu.netdisk.preview.image;

import android.os.Parcel;
import android.os.Parcelable;

final class PreviewBeanLoaderParamsCreator implements
        Parcelable.Creator<PreviewBeanLoaderParams> {
    public PreviewBeanLoaderParams createFromParcel(Parcel in) {
        return createParams(in);
    }

    public PreviewBeanLoaderParams[] newArray(int size) {
        return newParamsArray(size);
    }

    public PreviewBeanLoaderParams[] newParamsArray(int size) {
        return new PreviewBeanLoaderParams[size];
    }

    public PreviewBeanLoaderParams createParams(Parcel in) {
        return new PreviewBeanLoaderParams(in);
    }
}
