package com.baidu.netdisk.preview.video.controller;

import android.os.Parcel;
import android.os.ResultReceiver;

public class VideoAsynTaskResultReceiver extends ResultReceiver {

    protected VideoAsynTaskResultReceiver() {
        super((Parcel) null);
    }

}
