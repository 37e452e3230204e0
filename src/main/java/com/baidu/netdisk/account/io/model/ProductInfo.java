package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One membership product the account holds. startTime and endTime are in seconds, in the server's
 * clock.
 */
public class ProductInfo implements Parcelable {

    @SerializedName("product_id")
    public String productId;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("end_time")
    public long endTime;

    public ProductInfo() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ProductInfo(Parcel in) {
        productId = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public static final Parcelable.Creator<ProductInfo> CREATOR = new ProductInfoCreator();

    @Override
    public String toString() {
        return "ProductInfo [productId=" + productId + ", startTime=" + startTime + ", endTime="
                + endTime + "]";
    }
}
