/*
 * Holds the theme, music and local music choices for one video, and moves them between a database
 * Cursor, a Parcel and copies. fromCursor builds a new instance from named columns, readFromParcel
 * and writeToParcel share one fixed field order, and clone delegates to copy. equals compares only
 * the music and theme ids, plus the local music path when the music id is the constant 0x7FFFFFFE.
 */
package com.baidu.netdisk.play.director.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;

/**
 * 视频详情信息
 */
public class VideoDetailInfo implements Parcelable, ICursorCreator, Cloneable {

    /** 视频ID */
    public long videoId;

    /** 视频主题ID */
    public int videoThemeId;

    /** 音乐ID */
    public int videoMusicId;

    /** 本地音乐 */
    public String localMusicPath;

    /** 本地音乐名称 */
    public String localMusicTitle;

    /** 本地音乐FSID*/
    public long localMusicFsid;

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    public VideoDetailInfo() {

    }

    public VideoDetailInfo fromCursor(Cursor cursor) {
        VideoDetailInfo videoDetailInfo = new VideoDetailInfo();
        // getColumnIndex returns -1 for a column absent from the query, so the cursor must include
        // all six columns and be positioned on a row before this is called.
        videoDetailInfo.videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
        videoDetailInfo.videoThemeId = cursor.getInt(cursor.getColumnIndex("video_theme_id"));
        videoDetailInfo.videoMusicId = cursor.getInt(cursor.getColumnIndex("video_music_id"));
        videoDetailInfo.localMusicPath = cursor.getString(cursor.getColumnIndex("local_music_path"));
        videoDetailInfo.localMusicTitle = cursor.getString(cursor.getColumnIndex("local_music_title"));
        videoDetailInfo.localMusicFsid = cursor.getLong(cursor.getColumnIndex("local_music_fsid"));
        return videoDetailInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public VideoDetailInfo(Parcel inter) {
        readFromParcel(inter);
    }

    /**
     * Field order must match writeToParcel exactly (long, int, int, string, string, long); reading
     * out of order would shift every following value.
     */
    public void readFromParcel(Parcel inter) {
        videoId = inter.readLong();
        videoThemeId = inter.readInt();
        videoMusicId = inter.readInt();
        localMusicPath = inter.readString();
        localMusicTitle = inter.readString();
        localMusicFsid = inter.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeInt(videoThemeId);
        dest.writeInt(videoMusicId);
        dest.writeString(localMusicPath);
        dest.writeString(localMusicTitle);
        dest.writeLong(localMusicFsid);
    }

    /**
     * super.clone gives a shallow field copy; the catch branch copies the same six fields by hand,
     * so both paths yield an equal-valued object sharing the same String references.
     */
    public VideoDetailInfo copy() {
        VideoDetailInfo videoDetailInfo = null;
        try {
            videoDetailInfo = (VideoDetailInfo) (super.clone());
        } catch (CloneNotSupportedException e) {
            videoDetailInfo = new VideoDetailInfo();
            videoDetailInfo.videoId = this.videoId;
            videoDetailInfo.videoThemeId = this.videoThemeId;
            videoDetailInfo.videoMusicId = this.videoMusicId;
            videoDetailInfo.localMusicPath = this.localMusicPath;
            videoDetailInfo.localMusicTitle = this.localMusicTitle;
            videoDetailInfo.localMusicFsid = this.localMusicFsid;
        }
        return videoDetailInfo;
    }

    public boolean isValid() {
        // Only a positive videoId counts as valid; zero, the default after the no-arg constructor,
        // fails, as do negative ids.
        return videoId > 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts true for any non-null argument and turns false for objects that are not
        // VideoDetailInfo; videoId, the title and the fsid never take part.
        boolean isEqual = obj != null;
        if (obj != null) {
            if (obj instanceof VideoDetailInfo) {
                VideoDetailInfo videoDetailInfo = (VideoDetailInfo) (obj);
                if ((videoDetailInfo.videoMusicId != videoMusicId)
                        || (videoDetailInfo.videoThemeId != videoThemeId)) {
                    return false;
                }
                // Example: both sides have music id 0x7FFFFFFE and paths "a" and "a": the
                // references may differ but String.equals passes, so the result is true; with "a"
                // and null it is false.
                if (videoDetailInfo.videoMusicId == 0x7FFFFFFE) {
                    if (videoDetailInfo.localMusicPath != localMusicPath) {
                        if (videoDetailInfo.localMusicPath == null
                                || !videoDetailInfo.localMusicPath.equals(localMusicPath)) {
                            return false;
                        }
                    }
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public static final Creator<VideoDetailInfo> CREATOR = new VideoDetailInfoCreator();
}
