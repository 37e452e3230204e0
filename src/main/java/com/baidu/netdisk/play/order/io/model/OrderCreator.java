/*
 * Supplies the Parcelable.Creator for Order, with createFromParcel and newArray forwarding to
 * helpers that call the Parcel constructor or allocate an array.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderCreator implements Parcelable.Creator<Order> {
    @Override
    public Order[] newArray(int size) {
        return newOrderArray(size);
    }

    @Override
    public Order createFromParcel(Parcel in) {
        return createOrder(in);
    }


    public Order[] newOrderArray(int size) {
        return new Order[size];
    }

    public Order createOrder(Parcel in) {
        return new Order(in);
    }
}
