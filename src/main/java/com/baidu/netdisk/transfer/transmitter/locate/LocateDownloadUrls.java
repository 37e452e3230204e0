/*
 * Describes one download address (url, host and a rank for that host) inside a locate reply. It is
 * parcelled in the order url, host, rank, and the Parcel constructor must read the fields back in
 * that same order. A second constructor builds an entry from a bare URL and can add a user flag.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Locate server返回下载的诸多地址
 * 
 */
public class LocateDownloadUrls implements Parcelable {

    public String host; // 下载主机

    public String rank; // 当前主机的可信度级别

    public String url; // 下载地址

    public LocateDownloadUrls() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(host);
        out.writeString(rank);
    }

    public static final Parcelable.Creator<LocateDownloadUrls> CREATOR = new LocateDownloadUrlsCreator();

    public LocateDownloadUrls(Parcel in) {
        url = in.readString();
        host = in.readString();
        rank = in.readString();
    }

    /**
     * Adds user=1 only when asked and the URL is non-empty, and leaves host and rank null. Without
     * an ampersand the flag goes after '?', e.g. a.com/f becomes a.com/f?user=1; with one,
     * a.com/f?x=1&y=2 becomes a.com/f?x=1&y=2&user=1.
     */
    public LocateDownloadUrls(String url, boolean isUserFlagNeeded) {
        this.url = url;

        if (isUserFlagNeeded && !TextUtils.isEmpty(url)) {
            if (!url.contains("&")) {
                this.url += "?user=1";
            } else {
                this.url += "&user=1";
            }
        }
    }

    @Override
    public String toString() {
        return "LocateDownloadUrls [url=" + url + ", host=" + host + ", rank=" + rank + "]";
    }
}
