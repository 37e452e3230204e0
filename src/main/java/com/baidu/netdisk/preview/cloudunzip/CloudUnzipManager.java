/*
 * Declares only an empty nested listener interface, with no methods.
 */
package com.baidu.netdisk.preview.cloudunzip;

public class CloudUnzipManager {

    /**
     * 当前结束行为监听器
     */
    public interface OnCloudUnzipFinishListener {
    }
}
