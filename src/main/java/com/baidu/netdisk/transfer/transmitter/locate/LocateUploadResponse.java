/*
 * Holds the locate server's reply for an upload (client IP, server list, host and an expire
 * value), which Gson can fill with client_ip mapped to clientIp, and carries it across Android
 * Parcels. writeToParcel and the Parcel constructor must use the same field order (clientIp,
 * server, host, expire). CREATOR hands reading to LocateUploadResponseCreator.
 */
package com.baidu.netdisk.transfer.transmitter.locate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Locate server返回上传相关服务器的响应
 * 
 */
public class LocateUploadResponse implements Parcelable {
    @SerializedName("client_ip")
    public String clientIp; // 客户端IP

    public String host; // 当前HOST

    /**
     * A primitive int, so it stays 0 when the reply has no value for it.
     */
    public int expire; // 过期时间

    public List<String> server; // 服务器地址

    public LocateUploadResponse() {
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
        out.writeInt(expire);
    }

    public static final Parcelable.Creator<LocateUploadResponse> CREATOR = new LocateUploadResponseCreator();

    public LocateUploadResponse(Parcel in) {
        clientIp = in.readString();
        server = in.createStringArrayList();
        host = in.readString();
        expire = in.readInt();
    }

    @Override
    public String toString() {
        return "LocateUploadResponse [clientIP=" + clientIp + ", server=" + server + ", host=" + host + ", expire="
                + expire + "]";
    }

}
