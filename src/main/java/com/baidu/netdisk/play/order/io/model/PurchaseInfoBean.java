/*
 * Carries a purchase order between components as a Parcelable, and from JSON through Gson, whose
 * keys are fixed by the @SerializedName values. The Parcel constructor reads the fields in the
 * same sequence that writeToParcel writes them. Strings, ints and one long are interleaved, so
 * reading one field with the wrong type or at the wrong position shifts every field after it.
 * CREATOR is the entry Android uses to rebuild the bean on the receiving side.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * The order the server created for a purchase, as the pay SDK takes it: WalletProxy passes every
 * field on under the same name, together with the server's signature over them. Amounts are in
 * fen.
 */
public class PurchaseInfoBean implements Parcelable, NoProguard {

    @SerializedName("customerId")
    public String customerId;
    @SerializedName("service")
    public String service;
    /**
     * The order number, later queried through OrderServiceHelper.startQueryOrder.
     */
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("orderCreateTime")
    public long orderCreateTime;
    @SerializedName("deviceType")
    public int deviceType;
    /**
     * Charged amount in fen: for example, 1990 stands for 19.90 yuan.
     */
    @SerializedName("payAmount")
    public int payAmount;
    @SerializedName("originalAmount")
    public int originalAmount;
    @SerializedName("notifyUrl")
    public String notifyUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("itemInfo")
    public String itemInfo;
    @SerializedName("sdk")
    public int sdk;
    @SerializedName("extData")
    public String extData;
    @SerializedName("signType")
    public String signType;
    @SerializedName("sign")
    public String sign;

    /**
     * Gson fills the public fields by their serialized names after this no-argument constructor.
     */
    public PurchaseInfoBean() {
    }

    /**
     * Same order as writeToParcel. A new field goes in both at the same position.
     */
    public PurchaseInfoBean(Parcel in) {
        customerId = in.readString();
        service = in.readString();
        orderId = in.readString();
        // The timestamp is the only long, so readLong here must pair with writeLong; reading it as
        // an int would misalign every later field.
        orderCreateTime = in.readLong();
        deviceType = in.readInt();
        payAmount = in.readInt();
        originalAmount = in.readInt();
        notifyUrl = in.readString();
        title = in.readString();
        mobile = in.readString();
        itemInfo = in.readString();
        sdk = in.readInt();
        extData = in.readString();
        signType = in.readString();
        sign = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(customerId);
        out.writeString(service);
        out.writeString(orderId);
        out.writeLong(orderCreateTime);
        out.writeInt(deviceType);
        out.writeInt(payAmount);
        out.writeInt(originalAmount);
        out.writeString(notifyUrl);
        out.writeString(title);
        out.writeString(mobile);
        out.writeString(itemInfo);
        out.writeInt(sdk);
        out.writeString(extData);
        out.writeString(signType);
        out.writeString(sign);
    }

    /**
     * Android looks this field up by name to unparcel the bean, so it must stay public, static and
     * final.
     */
    public static final Parcelable.Creator<PurchaseInfoBean> CREATOR = new PurchaseInfoBeanCreator();

    /**
     * The signature is left out.
     */
    @Override
    public String toString() {
        // The mobile and extData fields are not printed either.
        return "PurchaseInfoBean [customerId=" + customerId + ", service=" + service + ", orderId=" + orderId
                + ", orderCreateTime=" + orderCreateTime + ", deviceType=" + deviceType + ", payAmount="
                + payAmount + ", originalAmount=" + originalAmount + ", notifyUrl=" + notifyUrl + ", title="
                + title + ", itemInfo=" + itemInfo + ", sdk=" + sdk + ", signType=" + signType + "]";
    }
}
