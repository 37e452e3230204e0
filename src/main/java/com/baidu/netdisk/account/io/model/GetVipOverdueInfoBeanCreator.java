/*
 * Unparcels GetVipOverdueInfoBean values. The raw Creator methods delegate to typed helpers:
 * createFromParcel passes the Parcel to the bean's Parcel constructor, and newArray allocates a
 * typed array of the requested size.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class GetVipOverdueInfoBeanCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public GetVipOverdueInfoBean[] createArray(int size) {
        return new GetVipOverdueInfoBean[size];
    }

    public GetVipOverdueInfoBean readFromParcel(Parcel in) {
        return new GetVipOverdueInfoBean(in);
    }
}
