/*
 * Server response with an array of CloudFile details that also travels as a Parcelable. The parcel
 * carries only info.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.Arrays;

/**
 * 获取文件具体信息返回的内容
 * 
 */
public class GetMetaResponse extends BaseNetworkTask implements Parcelable {

    public CloudFile[] info;

    public GetMetaResponse() {
    }

    public GetMetaResponse(Parcel p) {
        // readArray 返回 Object[]，需复制为 CloudFile[]
        Object[] array = p.readArray(CloudFile.class.getClassLoader());
        // Copying into a CloudFile[] keeps info typed. A null array written by writeArray reads
        // back as null, and an element that is not a CloudFile throws ArrayStoreException.
        info = array == null ? null : Arrays.copyOf(array, array.length, CloudFile[].class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg1) {
        p.writeArray(info);
    }
    
    public static final Creator<GetMetaResponse> CREATOR = new Creator<GetMetaResponse>() {

        @Override
        public GetMetaResponse[] newArray(int size) {
            return new GetMetaResponse[size];
        }

        @Override
        public GetMetaResponse createFromParcel(Parcel p) {
            return new GetMetaResponse(p);
        }
    };
    
    @Override
    public String toString() {
        // Leaves out the info part when info is null, so errno 0 prints {'errno':0}.
        return "{" + "'errno':" + errno + ((info == null) ? "" : ", 'info':" + Arrays.toString(info)) + "}";
    }
}
