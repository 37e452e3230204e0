/*
 * Image preview bean whose preview URL points to the unzip download address that UrlBuilder builds
 * from the stored user id and the wrapped file's path.
 */
package com.baidu.netdisk.preview.cloudunzip;

import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.preview.image.ImagePreviewBean;

public class CloudUnzipPreviewBean extends ImagePreviewBean {


    private String userId;

    public CloudUnzipPreviewBean(FileWrapper fileWrapper, String userId) {
        super(fileWrapper);
        this.userId=userId;
    }

    @Override
    public String getPreviewUrl() {
        return UrlBuilder.buildUnzipDownloadUrl(userId,getFileWrapper().getFilePath());
    }
}
