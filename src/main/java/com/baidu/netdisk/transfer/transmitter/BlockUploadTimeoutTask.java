/*
 * Timeout callback for a block upload: when the uploader's TimeoutTimer fires, it disconnects the
 * uploader's current HTTP connection, if one exists, and logs the event.
 */
package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.transmitter.util.TimeoutListener;

/* package */ class BlockUploadTimeoutTask extends TimeoutListener {
    final BlockUploader uploader;

    BlockUploadTimeoutTask(BlockUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onTimeout() {
        if (uploader.connection != null) {
            uploader.connection.disconnect();
        }
        Logger.debug("UploadTransmitter", "timer disconnect");
    }
}
