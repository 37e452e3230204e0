/*
 * Extends the cloud user info bean with an int code and two boolean flags, and carries them
 * through a Parcel by appending them after the superclass's own fields; CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.baidu.netdisk.play.director.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.account.model.CloudUserInfoBean;

/**
 * 在基础数据基础上扩展字段信息
 */
public class DirectorExpandUserInfoBean extends CloudUserInfoBean {

    /**第一次会员领取判断时间的短码*/
    public int expandCode;
    /**是否已经领取过*/
    public boolean isExpandedOne;
    /**是否已经领取过*/
    public boolean isExpandedTwo;

    public DirectorExpandUserInfoBean() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: superclass data first, then the int, then one
     * byte per flag, where only the value 1 means true.
     */
    public DirectorExpandUserInfoBean(Parcel in) {
        super(in);
        expandCode = in.readInt();
        isExpandedOne = in.readByte() == 1;
        isExpandedTwo = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeInt(expandCode);
        dest.writeByte((byte) (isExpandedOne ? 1 : 0));
        dest.writeByte((byte) (isExpandedTwo ? 1 : 0));
    }

    public static final Parcelable.Creator<DirectorExpandUserInfoBean> CREATOR =
            new DirectorExpandUserInfoBeanCreator();

}
