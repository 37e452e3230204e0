/*
 * User profile adding uname and uk to BaseUserInfo. It is Parcelable and usable as a cursor
 * creator through the shared FACTORY instance. Parcelling chains to the base class first and then
 * appends name and uk.
 */
package com.baidu.netdisk.play.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseUserInfo implements ICursorCreator<UserInfo> {
    
    @SuppressWarnings("unused")
    private static final String TAG = "UserInfo";
    
    public static final UserInfo FACTORY = new UserInfo();

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        
        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
        
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }
    };
    
    @SerializedName("uname")
    public String name;
    
    public String uk;

    public UserInfo() {

    }

    /**
     * super(in) must run first because writeToParcel writes the base fields before name and uk.
     * Reading in any other order would misassign values.
     */
    public UserInfo(Parcel in) {
        super(in);
        name = in.readString();
        uk = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(uk);
    }

    /**
     * Returns a new UserInfo with default field values.
     */
    @Override
    public UserInfo createFormCursor(Cursor cursor) {
        return new UserInfo();
    }

    /**
     * Combines its own fields with the base-class fields intro, avatarURL, isVIP, userType and the
     * three counts for logging.
     */
    @Override
    public String toString() {
        return "UserInfo [name=" + name + ", uk=" + uk + ", intro=" + intro + ", avatarURL="
                + avatarURL + ", isVIP=" + isVIP + ", userType=" + userType + ", fansCount="
                + fansCount + ", followCount=" + followCount + ", pubshareCount=" + pubshareCount
                + "]";
    }
}
