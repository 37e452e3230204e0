/*
 * Holds one user's profile and relationship data, read from JSON by Gson through the
 * SerializedName keys. It passes between Android components as a Parcelable and can be copied into
 * a CloudUserInfoBean. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, because a Parcel stores values by position and not by name. The query methods read
 * the stored flags and search type: getName picks a display name, and isFromContacts combines the
 * follow source with the phone, mail and contacts search types.
 */
package com.baidu.netdisk.play.io.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.account.model.CloudUserInfoBean;
import com.google.gson.annotations.SerializedName;

/**
 * 获取用户信息
 *
 */
public class UserInfoBean implements Parcelable {

    private static final String TAG = "UserInfoBean";

    /**
     * 关注状态：非关注
     */
    private static final int FOLLOW_NORMAL = 0;

    /**
     * 关注来源：通讯录
     */
    private static final int FOLLOW_CONTACTS = 1;

    /**
     * 关注标记：已关注
     */
    private static final int IS_FOLLOW = 1;

    /**
     * 黑名单标记：在黑名单中
     */
    private static final int IS_BLACK = 1;

    private static final String TYPE_UNAME = "uname";

    /**
     * Rebuilds instances through the Parcel constructor, so anything read there has to match what
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }

        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }
    };

    /**
     * 用户id
     */
    @SerializedName("uk")
    public long mUK;

    /**
     * 用户名称
     */
    @SerializedName("uname")
    public String mUName;

    /**
     * 用户昵称
     */
    @SerializedName("nick_name")
    public String mNickName;

    /**
     * 用户备注名
     */
    @SerializedName("display_name")
    public String mDisplayName;

    /**
     * 优先显示名称
     */
    @SerializedName("priority_name")
    public String mPriorityName;

    /**
     * 签名
     */
    @SerializedName("intro")
    public String mIntro;

    /**
     * 备注
     */
    @SerializedName("remark")
    public String mRemark;

    /**
     * 头像url
     */
    @SerializedName("avatar_url")
    public String mAvatarUrl;

    /**
     * 关注标记
     */
    @SerializedName("follow_flag")
    public int mFollowFlag;

    /**
     * 黑名单标记
     */
    @SerializedName("black_flag")
    public int mBlackFlag;

    /**
     * 关注来源
     */
    @SerializedName("follow_source")
    public String mFollowSource;

    /**
     * 具体第三方平台。weibo:微博; sina:新浪; renren:人人; xweibo:腾讯微博 tsina:新浪微博; baidu:百度; alipy:支付宝;
     * taobao:淘宝; kaixing:开心网; yidong:易网通; alumni:同学网; renmax:人人手机版; wandoujia:豌豆荚;
     * douban:豆瓣; 32:联通手机营业厅; android:安卓; iphone:iphone; mad:神奇应用助手;
     * littlegame:指尖寻宝; facebook:facebook; twitter:twitter; alichoice:拍卖网;
     * yinxiang:印象笔记
     */
    @SerializedName("third")
    public String mThird;

    /**
     * 安全手机
     */
    @SerializedName("securemobil")
    public String mSecureMobil;

    /**
     * 安全邮箱
     */
    @SerializedName("secureemail")
    public String mSecureEmail;

    /**
     * 搜索结果类型 如果为“uname”，表示为用户名/nick_name搜索结果； 如果为“phone”，表示手机搜索结果； 如果为“mail”，表示邮箱搜索结果；
     */
    @SerializedName("type")
    public String mType;

    /**
     * 是否云端好友
     */
    @SerializedName("wangpan_user")
    public int mWanpanUser;

    /**
     * 第三方系统返回数据。如用邮箱或者手机号搜索时，记录具体搜索关键词，作为key，用来标识搜索条件
     */
    @SerializedName("input")
    public String mInput;

    /**
     * 是否关注
     *
     * @return
     */
    public boolean isFollow() {
        // Only the exact value 1 counts as followed; 0 and every other value, including ones the
        // server may add later, give false.
        return mFollowFlag == 1;
    }

    /**
     * 是否黑名单
     *
     * @return
     */
    public boolean isBlack() {
        // As with the follow flag, only the exact value 1 means blacklisted.
        return mBlackFlag == 1;
    }

    private static final String TYPE_PHONE = "phone";

    public boolean isPhoneType() {
        // The constant is the receiver of equals, so a null mType gives false instead of throwing.
        return TYPE_PHONE.equals(mType);
    }

    private static final String TYPE_MAIL = "mail";

    public boolean isMailType() {
        return TYPE_MAIL.equals(mType);
    }

    private static final String TYPE_CONTACTS = "contacts";

    public boolean isContactsType() {
        return TYPE_CONTACTS.equals(mType);
    }

    /**
     * 是否通讯录好友
     *
     * @return
     */
    public boolean isFromContacts() {
        // A user counts as a contact if the follow source parses to 1 or the search type is phone,
        // mail or contacts. getFollowSource runs first, so a non-numeric follow source throws here
        // before the type checks are reached.
        return (getFollowSource() == FOLLOW_CONTACTS || isPhoneType() || isMailType() || isContactsType());
    }

    /**
     * 获取名称
     *
     * @return
     */
    public String getName() {
        // Fallback order is remark, then nickname, then user name, and an empty string is skipped
        // just like null. For example, remark "" with nickname "Tom" gives "Tom". If all three are
        // empty, mUName is returned as is, which may be null or "". mDisplayName and mPriorityName
        // are never consulted.
        if (!TextUtils.isEmpty(mRemark)) {
            return mRemark;
        }

        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }

        return mUName;

    }

    /**
     * 获取备注信息
     *
     * @return
     */
    public String getRemark() {
        return mRemark;
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public String getUName() {
        return mUName;
    }

    public int getFollowSource() {
        // The follow source arrives as a string: null or "" maps to 0 (FOLLOW_NORMAL), and "1"
        // maps to FOLLOW_CONTACTS. Any non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        return (TextUtils.isEmpty(mFollowSource)) ? 0 : Integer.parseInt(mFollowSource);
    }

    public UserInfoBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: a long, seven strings, two ints, five
     * strings, an int and a string. Adding or moving a field requires the same change in both
     * methods, or every later value is read from the wrong slot.
     */
    public UserInfoBean(Parcel source) {
        mUK = source.readLong();
        mUName = source.readString();
        mNickName = source.readString();
        mDisplayName = source.readString();
        mPriorityName = source.readString();
        mIntro = source.readString();
        mRemark = source.readString();
        mAvatarUrl = source.readString();
        mFollowFlag = source.readInt();
        mBlackFlag = source.readInt();
        mFollowSource = source.readString();
        mThird = source.readString();
        mSecureMobil = source.readString();
        mSecureEmail = source.readString();
        mType = source.readString();
        mWanpanUser = source.readInt();
        mInput = source.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the Parcel layout that the Parcel constructor reads back.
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
     * 返回 <code>{@link CloudUserInfoBean}</code>对象
     *
     * @return 返回 <code>{@link CloudUserInfoBean}</code>对象
     */
    public CloudUserInfoBean toCloudP2PUserInfoBean() {
        // Copies every field one by one into a new CloudUserInfoBean. The String fields end up
        // referring to the same immutable objects, so later changes to one bean do not affect the
        // other. Any field added to this class must also be added here, or it is lost in the
        // conversion.
        CloudUserInfoBean cloudP2PUserInfoBean = new CloudUserInfoBean();
        cloudP2PUserInfoBean.mUK = mUK;
        cloudP2PUserInfoBean.mUName = mUName;
        cloudP2PUserInfoBean.mNickName = mNickName;
        cloudP2PUserInfoBean.mDisplayName = mDisplayName;
        cloudP2PUserInfoBean.mPriorityName = mPriorityName;
        cloudP2PUserInfoBean.mIntro = mIntro;
        cloudP2PUserInfoBean.mRemark = mRemark;
        cloudP2PUserInfoBean.mAvatarUrl = mAvatarUrl;
        cloudP2PUserInfoBean.mFollowFlag = mFollowFlag;
        cloudP2PUserInfoBean.mBlackFlag = mBlackFlag;
        cloudP2PUserInfoBean.mFollowSource = mFollowSource;
        cloudP2PUserInfoBean.mThird = mThird;
        cloudP2PUserInfoBean.mSecureMobil = mSecureMobil;
        cloudP2PUserInfoBean.mSecureEmail = mSecureEmail;
        cloudP2PUserInfoBean.mType = mType;
        cloudP2PUserInfoBean.mWanpanUser = mWanpanUser;
        cloudP2PUserInfoBean.mInput = mInput;
        return cloudP2PUserInfoBean;
    }
}
