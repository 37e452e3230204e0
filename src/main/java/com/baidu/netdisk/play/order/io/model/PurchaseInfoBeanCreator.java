/*
 * Rebuilds PurchaseInfoBean objects from Parcels, so a purchase result that GetOrderInfoJob puts
 * into a Bundle can be read back on the receiving side.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseInfoBeanCreator implements Parcelable.Creator<PurchaseInfoBean> {
    @Override
    public PurchaseInfoBean[] newArray(int size) {
        return newPurchaseInfoArray(size);
    }

    @Override
    public PurchaseInfoBean createFromParcel(Parcel in) {
        return createPurchaseInfo(in);
    }

    public PurchaseInfoBean[] newPurchaseInfoArray(int size) {
        return new PurchaseInfoBean[size];
    }

    public PurchaseInfoBean createPurchaseInfo(Parcel in) {
        return new PurchaseInfoBean(in);
    }
}
