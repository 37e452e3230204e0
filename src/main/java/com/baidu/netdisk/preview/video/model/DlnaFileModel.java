/*
 * Carries five file strings through a Parcel. The Parcel constructor reads them in the same order
 * that writeToParcel writes them, and CREATOR passes parcels to that constructor.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DlnaFileModel implements Parcelable {

    private String path;
    private String name;
    private String url;
    private String fileId;
    private String mimeType;

    public DlnaFileModel(){}

    /**
     * The reads must match writeToParcel's order exactly, because swapping two reads silently
     * swaps their values.
     */
    public DlnaFileModel(Parcel in){
        path = in.readString();
        name = in.readString();
        url = in.readString();
        fileId = in.readString();
        mimeType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(fileId);
        dest.writeString(mimeType);
    }

    public static final Parcelable.Creator<DlnaFileModel> CREATOR = new DlnaFileModelCreator();
}
