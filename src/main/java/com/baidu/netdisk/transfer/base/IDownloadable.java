/*
 * Describes something that can be downloaded by its download type, file path and smooth path.
 */
package com.baidu.netdisk.transfer.base;

/**
 * 可下载接口
 * 
 */
public interface IDownloadable {
	int getDownloadType();
	
	String getFilePath();

	String getSmoothPath();
}
