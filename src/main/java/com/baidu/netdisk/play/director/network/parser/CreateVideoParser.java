package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.model.CreateVideoRemoteException;
import com.baidu.netdisk.play.director.network.model.CreateVideoResponse;

/**
 * Parses the create reply. An error carries the video id the server gave with it (0 when none),
 * so the caller can mark the right record.
 */
public class CreateVideoParser extends PlayResponseParser<CreateVideoResponse> {

    public CreateVideoParser() {
        super(CreateVideoResponse.class);
    }

    @Override
    RemoteException onError(CreateVideoResponse result) {
        return new CreateVideoRemoteException(result.errorCode, null, result.videoId);
    }
}
