/*
 * Describes one subtitle. Gson fills it from the JSON keys named in the SerializedName
 * annotations, and it moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle all eight fields in one fixed order, with adjust as an int. CREATOR rebuilds
 * instances through that constructor.
 */
package com.baidu.netdisk.preview.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubtitleInfo implements Parcelable {

    @SerializedName("id")
    public String subtitleId;
    @SerializedName("name")
    public String name;
    @SerializedName("format")
    public String format;
    @SerializedName("title")
    public String title;
    /**
     * Parcelled with writeInt, so it is never null and defaults to 0 when the JSON omits it.
     */
    @SerializedName("adjust")
    public int adjust;
    @SerializedName("file_path")
    public String filePath;
    @SerializedName("callback")
    public String callback;
    @SerializedName("display_name")
    public String displayName;

    @Override
    public int describeContents() {
        return 0;
    }

    public SubtitleInfo(){}

    /**
     * Reads must follow writeToParcel's order, so a new field must be added at the same position
     * in both methods.
     */
    public SubtitleInfo(Parcel in) {
        subtitleId = in.readString();
        name = in.readString();
        format = in.readString();
        title = in.readString();
        adjust = in.readInt();
        filePath = in.readString();
        callback = in.readString();
        displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitleId);
        dest.writeString(name);
        dest.writeString(format);
        dest.writeString(title);
        dest.writeInt(adjust);
        dest.writeString(filePath);
        dest.writeString(callback);
        dest.writeString(displayName);
    }

    public static final Parcelable.Creator<SubtitleInfo> CREATOR = new SubtitleInfoCreator();

    @Override
    public String toString() {
        // Debug text only; a null field prints as the word null.
        return " subtitle[ id:" + subtitleId + " name:" + name + " format:" + format + " title:" + title + " adjust:" + adjust + " filePath:" + filePath
                + " callback:" + callback + " display_name:" + displayName + "]";
    }

}
