package com.baidu.netdisk.transfer.transmitter.throwable;

/**
 * 重试下载M3U8
 * 
 */
public class RetryDownloadM3u8 extends Throwable {
    
}
