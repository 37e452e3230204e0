/*
 * Parcelable.Creator behind DirectorExpandUserInfoBean.CREATOR: createFromParcel delegates to the
 * bean's Parcel constructor, and newArray allocates a typed array of the requested size.
 */
package com.baidu.netdisk.play.director.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DirectorExpandUserInfoBeanCreator implements Parcelable.Creator {

    @Override
    public DirectorExpandUserInfoBean[] newArray(int size) {
        return new DirectorExpandUserInfoBean[size];
    }

    @Override
    public DirectorExpandUserInfoBean createFromParcel(Parcel source) {
        return new DirectorExpandUserInfoBean(source);
    }

}
