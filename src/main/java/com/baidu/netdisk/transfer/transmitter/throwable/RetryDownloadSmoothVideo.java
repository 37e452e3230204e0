package com.baidu.netdisk.transfer.transmitter.throwable;

/**
 * 下载流畅格式视频时重试
 * 
 */
public class RetryDownloadSmoothVideo extends Throwable {
    
}
