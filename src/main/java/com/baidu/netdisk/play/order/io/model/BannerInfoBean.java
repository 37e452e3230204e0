/*
 * Holds one banner entry (time range, thumbnail URL and local path, target URL) and lets it travel
 * between Android components as a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands construction to BannerInfoBeanCreator.
 */
package com.baidu.netdisk.play.order.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.base.network.UrlBuilder;

public class BannerInfoBean implements Parcelable {
    /**
     * Being static final, this is built once when the class is initialised, so a later change to
     * the cloud P2P base URL is not picked up.
     */
    public static final String introductionUrl = UrlBuilder.getCloudP2pUrl() + "wap/hongbao/introduction";

    public long timestamp;
    public long startTime;
    public long endTime;
    public String thumbUrl;
    public long getTime;
    public String targetUrl;
    public String thumbFilePath;

    public BannerInfoBean() {}

    /**
     * Must read the four longs and three strings in the same sequence as writeToParcel; swapping
     * two reads of the same type would silently mix values.
     */
    public BannerInfoBean(Parcel in) {
        timestamp = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        thumbUrl = in.readString();
        getTime = in.readLong();
        targetUrl = in.readString();
        thumbFilePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(timestamp);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeString(thumbUrl);
        out.writeLong(getTime);
        out.writeString(targetUrl);
        out.writeString(thumbFilePath);
    }

    public static final Parcelable.Creator<BannerInfoBean> CREATOR = new BannerInfoBeanCreator();

    @Override
    public String toString() {
        return "BannerInfoBean [mTimestamp=" + timestamp + ", mStartTime="
                + startTime + ", mEndTime=" + endTime + ", mThumbUrl="
                + thumbUrl + ", mGetTime=" + getTime + ", mTargetUrl="
                + targetUrl + ", mThumbFilePath=" + thumbFilePath + "]";
    }

}
