/*
 * Represents one membership order as returned by the order query, filled by Gson from snake_case
 * JSON keys and handed to the caller inside a Bundle as a Parcelable. Each @SerializedName ties a
 * field to its server key, so renaming a Java field is harmless but changing an annotation string
 * breaks parsing. The Parcel constructor and writeToParcel must keep the same thirteen-field
 * sequence, and CREATOR routes rebuilding through OrderCreator.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class Order extends BaseNetworkTask implements Parcelable, NoProguard {
    private static final String TAG = "Order";

    @SerializedName("product_id")
    public String productId;
    @SerializedName("business_no")
    public String businessNo;
    @SerializedName("order_no")
    public String orderNo;
    /**
     * Amounts are ints, so a JSON number with a fractional part makes Gson throw, which
     * OrderParser turns into a JSONException.
     */
    @SerializedName("actual_pay")
    public int actualPay;
    @SerializedName("pay_status")
    public int payStatus;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("product_name")
    public String productName;
    /**
     * Gson matches this key letter for letter, so productDescription stays null unless the JSON
     * uses exactly "product_decription".
     */
    @SerializedName("product_decription")
    public String productDescription;
    @SerializedName("price")
    public int price;
    @SerializedName("discount")
    public int discount;
    @SerializedName("discount_price")
    public int discountPrice;
    @SerializedName("order_description")
    public String orderDescription;

    @Override
    public String toString() {
        return "Order [productId=" + productId + ", businessNo="
                + businessNo + ", orderNo=" + orderNo + ", actualPay="
                + actualPay + ", payStatus=" + payStatus + ", createTime="
                + createTime + ", payTime=" + payTime
                + ", productName=" + productName
                + ", productDescription=" + productDescription
                + ", price=" + price + ", discount=" + discount
                + ", discountPrice=" + discountPrice + ", orderDescription="
                + orderDescription + "]";
    }

    /**
     * Used by Gson, which leaves absent keys at their defaults: null strings and zero ints.
     */
    public Order() {
    }

    /**
     * Reads strings and ints in the exact order writeToParcel writes them; one mismatch shifts
     * every later field.
     */
    public Order(Parcel source) {
        productId = source.readString();
        businessNo = source.readString();
        orderNo = source.readString();
        actualPay = source.readInt();
        payStatus = source.readInt();
        createTime = source.readString();
        payTime = source.readString();
        productName = source.readString();
        productDescription = source.readString();
        price = source.readInt();
        discount = source.readInt();
        discountPrice = source.readInt();
        orderDescription = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(businessNo);
        dest.writeString(orderNo);
        dest.writeInt(actualPay);
        dest.writeInt(payStatus);
        dest.writeString(createTime);
        dest.writeString(payTime);
        dest.writeString(productName);
        dest.writeString(productDescription);
        dest.writeInt(price);
        dest.writeInt(discount);
        dest.writeInt(discountPrice);
        dest.writeString(orderDescription);
    }

    public static final Parcelable.Creator<Order> CREATOR = new OrderCreator();
}
