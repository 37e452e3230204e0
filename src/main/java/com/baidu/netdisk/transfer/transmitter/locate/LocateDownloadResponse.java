/*
 * Holds the locate server's reply for a download (client IP, host, path, server list and URL
 * entries), which Gson can fill with client_ip mapped to clientIp, and carries it across Android
 * Parcels. writeToParcel and the Parcel constructor must use the same field order (clientIp,
 * server, host, path, urls), which is not the order the fields are declared in. CREATOR hands
 * Parcel reading to LocateDownloadResponseCreator.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Locate server返回下载请求相关服务器的响应
 * 
 */
public class LocateDownloadResponse implements Parcelable {
    @SerializedName("client_ip")
    public String clientIp; // 客户端IP

    public String host; // 服务器HOST

    public String path; // 服务器PATH

    public List<String> server; // 服务器地址

    public List<LocateDownloadUrls> urls; // 下载地址

    public LocateDownloadResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(clientIp);
        out.writeStringList(server);
        out.writeString(host);
        out.writeString(path);
        // Written as a generic list so that readArrayList, given the LocateDownloadUrls class
        // loader, can find that class's CREATOR and rebuild each element.
        out.writeList(urls);
    }

    public static final Parcelable.Creator<LocateDownloadResponse> CREATOR = new LocateDownloadResponseCreator();

    public LocateDownloadResponse(Parcel in) {
        clientIp = in.readString();
        server = in.createStringArrayList();
        host = in.readString();
        path = in.readString();
        urls = in.readArrayList(LocateDownloadUrls.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "LocateDownloadResponse [clientIP=" + clientIp + ", host=" + host + ", path=" + path + ", server="
                + server + ", urls=" + urls + "]";
    }

}
