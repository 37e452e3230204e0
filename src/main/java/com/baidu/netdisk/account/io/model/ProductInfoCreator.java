/*
 * Unparcels ProductInfo values. The raw Creator methods delegate to typed helpers:
 * createFromParcel calls the ProductInfo Parcel constructor, and newArray allocates a ProductInfo
 * array of the requested size.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class ProductInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ProductInfo[] createArray(int size) {
        return new ProductInfo[size];
    }

    public ProductInfo readFromParcel(Parcel in) {
        return new ProductInfo(in);
    }

}
