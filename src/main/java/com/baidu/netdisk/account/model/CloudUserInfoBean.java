/*
 * Profile of a cloud user, keyed by the long mUK, with name variants, intro, remark, avatar,
 * follow and block flags and contact fields, carried as a Parcelable. The Parcel constructor and
 * writeToParcel both walk all seventeen fields in declaration order, so the two lists must change
 * together. The anonymous CREATOR rebuilds instances through that constructor.
 */
package com.baidu.netdisk.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudUserInfoBean implements Parcelable {
    /**
     * The only long field. It is written first with writeLong and read first with readLong, so it
     * must stay at the front on both sides.
     */
    public long mUK;
    public String mUName;
    public String mNickName;
    public String mDisplayName;
    public String mPriorityName;
    public String mIntro;
    public String mRemark;
    public String mAvatarUrl;
    /**
     * mFollowFlag, mBlackFlag and mWanpanUser are the only int fields and go through
     * readInt/writeInt. The other fields apart from mUK are strings, and these may be null because
     * Parcel strings can carry null.
     */
    public int mFollowFlag;
    public int mBlackFlag;
    public String mFollowSource;
    public String mThird;
    public String mSecureMobil;
    public String mSecureEmail;
    public String mType;
    public int mWanpanUser;
    public String mInput;

    public CloudUserInfoBean() {

    }

    /**
     * Reads strictly in write order. A mismatch does not fail loudly: it shifts later values into
     * the wrong fields or reads int slots as strings.
     */
    public CloudUserInfoBean(Parcel in) {
        mUK = in.readLong();
        mUName = in.readString();
        mNickName = in.readString();
        mDisplayName = in.readString();
        mPriorityName = in.readString();
        mIntro = in.readString();
        mRemark = in.readString();
        mAvatarUrl = in.readString();
        mFollowFlag = in.readInt();
        mBlackFlag = in.readInt();
        mFollowSource = in.readString();
        mThird = in.readString();
        mSecureMobil = in.readString();
        mSecureEmail = in.readString();
        mType = in.readString();
        mWanpanUser = in.readInt();
        mInput = in.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mNickName);
        dest.writeString(mDisplayName);
        dest.writeString(mPriorityName);
        dest.writeString(mIntro);
        dest.writeString(mRemark);
        dest.writeString(mAvatarUrl);
        dest.writeInt(mFollowFlag);
        dest.writeInt(mBlackFlag);
        dest.writeString(mFollowSource);
        dest.writeString(mThird);
        dest.writeString(mSecureMobil);
        dest.writeString(mSecureEmail);
        dest.writeString(mType);
        dest.writeInt(mWanpanUser);
        dest.writeString(mInput);
    }

    /**
     * Typed anonymous Creator. createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates, so its elements stay null until filled.
     */
    public static final Parcelable.Creator<CloudUserInfoBean> CREATOR = new Parcelable.Creator<CloudUserInfoBean>() {

        @Override
        public CloudUserInfoBean createFromParcel(Parcel in) {
            return new CloudUserInfoBean(in);
        }

        @Override
        public CloudUserInfoBean[] newArray(int size) {
            return new CloudUserInfoBean[size];
        }

    };

}
