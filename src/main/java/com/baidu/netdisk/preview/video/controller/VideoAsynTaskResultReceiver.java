package com.baidu.netdisk.preview.video.controller;

import android.os.Handler;
import android.os.ResultReceiver;

public class VideoAsynTaskResultReceiver extends ResultReceiver {

    protected VideoAsynTaskResultReceiver() {
        // No handler: results are delivered on the thread that sends them.
        super((Handler) null);
    }

}
