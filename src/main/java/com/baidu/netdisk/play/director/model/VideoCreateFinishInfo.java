package com.baidu.netdisk.play.director.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's creation status of one video, as the polling and push checks receive it, with what
 * the local record said before the answer was stored.
 */
public class VideoCreateFinishInfo implements Parcelable {

    /** The author's uk. */
    public long uk;

    /** The video id. */
    public long videoId;

    /** The status on the server: 2 made, 5 and 6 failed. */
    public int status;

    /** The server status is 5 or 6: the video could not be made. */
    public boolean isStatusFiveOrSix;

    /** The local record had status 1 (being made) before this answer was stored. */
    public boolean hadLocalStatusOne;

    public VideoCreateFinishInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public VideoCreateFinishInfo(Parcel in) {
        uk = in.readLong();
        videoId = in.readLong();
        status = in.readInt();
        isStatusFiveOrSix = in.readByte() == 1;
        hadLocalStatusOne = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uk);
        dest.writeLong(videoId);
        dest.writeInt(status);
        dest.writeByte((byte) (isStatusFiveOrSix ? 1 : 0));
        dest.writeByte((byte) (hadLocalStatusOne ? 1 : 0));
    }

    public static final Parcelable.Creator<VideoCreateFinishInfo> CREATOR = new VideoCreateFinishInfoCreator();
}
