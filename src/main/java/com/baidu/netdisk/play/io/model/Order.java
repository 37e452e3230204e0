/*
 * Single product order mapped from snake_case JSON keys, and also Parcelable so an order can be
 * handed between Android components. Prices, discount and pay status are ints, and the two times
 * are kept as strings exactly as received. The Parcel constructor and writeToParcel move all
 * thirteen fields in one fixed order, and CREATOR connects that constructor to the Parcelable
 * machinery.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 文件注释：单个产品订单对象
 *          
 * 
 */
public class Order extends BaseResponse implements Parcelable, NoProguard {

     @SuppressWarnings("unused")
    private static final String TAG = "Order";
    /**
     * 产品Id
     */
    @SerializedName("product_id")
    public String productId;
    /**
     * 业务号
     */
    @SerializedName("business_no")
    public String businessNo;
    /**
     * 订单号
     */
    @SerializedName("order_no")
    public String orderNo;
    /**
     * 实际支付的价格
     */
    @SerializedName("actual_pay")
    public int actualPay;
    /**
     * 支付状态
     */
    @SerializedName("pay_status")
    public int payStatus;
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public String createTime;
    /**
     * 支付时间
     */
    @SerializedName("pay_time")
    public String payTime;
    /**
     * 商品名
     */
    @SerializedName("product_name")
    public  String productName;
    /**
     * 商品描述
     */
    @SerializedName("product_decription")
    public  String productDescription;
    /**
     * 产品原价
     */
    @SerializedName("price")
    public int price;
    /**
     * 折扣
     */
    @SerializedName("discount")
    public int discount;
    /**
     * 折扣后价格
     */
    @SerializedName("discount_price")
    public int discountPrice;
    /**
     * 订单描述
     */
    @SerializedName("order_description")
    public String orderDescription;

    /**
     * Lists every order field for logging; fields inherited from BaseResponse are left out.
     */
    @Override
    public String toString() {
        return "Order [productId=" + productId + ", businessNo="
                + businessNo + ", orderNo=" + orderNo + ", actualPay="
                + actualPay + ", payStatus=" + payStatus + ", createTime="
                + createTime + ", payTime=" + payTime + ", productName="
                + productName + ", productDescription=" + productDescription
                + ", price=" + price + ", discount=" + discount
                + ", discountPrice=" + discountPrice + ", orderDescription="
                + orderDescription + "]";
    }

    public Order() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, two ints, four
     * strings, three ints, one string. Changing either side alone shifts every later value.
     * BaseResponse fields are not carried through the parcel.
     */
    public Order(Parcel in) {
        productId = in.readString();
        businessNo = in.readString();
        orderNo = in.readString();
        actualPay = in.readInt();
        payStatus = in.readInt();
        createTime = in.readString();
        payTime = in.readString();
        productName = in.readString();
        productDescription = in.readString();
        price = in.readInt();
        discount = in.readInt();
        discountPrice = in.readInt();
        orderDescription = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to Order must be written here and read in the Parcel constructor at the same
     * position.
     */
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

    /**
     * Used by Android to rebuild Order instances from a parcel and to size Order arrays.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }

        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }
    };
}
