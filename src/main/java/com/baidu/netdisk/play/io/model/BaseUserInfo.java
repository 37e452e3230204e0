/*
 * Public profile fields of a user, filled by Gson from snake_case JSON keys and carried between
 * Android components as a Parcelable. The Parcel constructor reads the two strings and then the
 * five ints in the same order that writeToParcel writes them. CREATOR builds instances through
 * that constructor.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseUserInfo implements Parcelable {

    private static final String TAG = "BaseUserInfo";


    /**
     * 用户简介
     */
    public String intro;

    /**
     * 用户头像地址
     */
    @SerializedName("avatar_url")
    public String avatarURL;

    /**
     * 是否VIP用户
     */
    @SerializedName("is_vip")
    public int isVIP;

    /**
     * 用户账号类型
     */
    @SerializedName("user_type")
    public int userType;

    /**
     * 粉丝数，即有多少用户关注了当前用户
     */
    @SerializedName("fans_count")
    public int fansCount;

    /**
     * 关注数，即当前用户关注了多少用户
     */
    @SerializedName("follow_count")
    public int followCount;

    /**
     * 公开分享数
     */
    @SerializedName("pubshare_count")
    public int pubshareCount;

    /**
     * Gson fills the fields after construction; any key missing from the JSON leaves null for
     * strings and 0 for ints.
     */
    public BaseUserInfo() {
    }

    /**
     * 从Parcel中读取实例
     */

    public BaseUserInfo(Parcel in) {

        // The order must match writeToParcel (intro, avatarURL, isVIP, userType, fansCount,
        // followCount, pubshareCount), or values shift into the wrong fields.
        intro = in.readString();
        avatarURL = in.readString();
        isVIP = in.readInt();
        userType = in.readInt();
        fansCount = in.readInt();
        followCount = in.readInt();
        pubshareCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(intro);
        dest.writeString(avatarURL);

        dest.writeInt(isVIP);
        dest.writeInt(userType);
        dest.writeInt(fansCount);
        dest.writeInt(followCount);
        dest.writeInt(pubshareCount);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BaseUserInfo> CREATOR = new Creator<BaseUserInfo>() {

        @Override
        public BaseUserInfo[] newArray(int size) {
            return new BaseUserInfo[size];
        }

        @Override
        public BaseUserInfo createFromParcel(Parcel in) {
            return new BaseUserInfo(in);
        }

    };
}
