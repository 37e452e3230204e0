/*
 * Rebuilds BannerInfoBean objects from Parcels for the Android Parcelable machinery, with each
 * interface method delegating to a named helper.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BannerInfoBeanCreator implements Parcelable.Creator<BannerInfoBean> {
    public BannerInfoBeanCreator() {
        super();
    }

    @Override
    public BannerInfoBean[] newArray(int size) {
        return newBannerInfoArray(size);
    }

    @Override
    public BannerInfoBean createFromParcel(Parcel in) {
        return createBannerInfo(in);
    }

    public BannerInfoBean[] newBannerInfoArray(int size) {
        return new BannerInfoBean[size];
    }

    /**
     * Delegates to the Parcel constructor, so the read order is kept in BannerInfoBean.
     */
    public BannerInfoBean createBannerInfo(Parcel in) {
        return new BannerInfoBean(in);
    }
}
