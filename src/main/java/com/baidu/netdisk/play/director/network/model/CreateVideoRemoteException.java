/*
 * RemoteException that also carries a video id, so whoever catches it gets the id along with the
 * error code and message.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.kernel.net.exception.RemoteException;

public class CreateVideoRemoteException extends RemoteException {
    private static final String TAG = "CreateVideoRemoteException";

    public long videoId;

    public CreateVideoRemoteException(int errorCode, String errorMsg, long videoId) {
        super(errorCode, errorMsg);
        this.videoId = videoId;
    }

}
