/*
 * Holds a third-party account result (type, first-login flag, pass name) plus the inherited errno,
 * and carries it in a Parcel. The Parcel constructor and writeToParcel must list the four fields
 * in the same order.
 */
package com.baidu.netdisk.account.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

public class AccountThirdInfo extends BaseNetworkTask implements Parcelable {
    public AccountThirdInfo() {

    }

    /**
     * Reads errno, type, firstLogin, passName in the order writeToParcel writes them, so a new
     * field means changing both.
     */
    public AccountThirdInfo(Parcel in) {
        errno = in.readInt();
        type = in.readInt();
        firstLogin = in.readInt();
        passName = in.readString();
    }

    public int type;
    public int firstLogin;
    public String passName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(type);
        dest.writeInt(firstLogin);
        dest.writeString(passName);
    }

    /**
     * Unparceling goes through AccountThirdInfoCreator, which calls the Parcel constructor above.
     */
    public static final Parcelable.Creator<AccountThirdInfo> CREATOR = new AccountThirdInfoCreator();

    @Override
    public String toString() {
        return "AccountThirdInfo [type=" + type + ", first_login=" + firstLogin
                + ", pass_name=" + passName + "]";
    }

}
