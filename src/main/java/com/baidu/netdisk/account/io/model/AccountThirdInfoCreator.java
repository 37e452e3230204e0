/*
 * Unparcels AccountThirdInfo for its CREATOR. The raw-typed Creator methods delegate to typed
 * helpers: createFromParcel goes to the Parcel constructor and newArray to a sized
 * AccountThirdInfo array.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class AccountThirdInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public AccountThirdInfo[] createArray(int size) {
        return new AccountThirdInfo[size];
    }

    public AccountThirdInfo readFromParcel(Parcel in) {
        return new AccountThirdInfo(in);
    }

}
