/*
 * One page of unzip results as Gson fills it.
 */
package com.baidu.netdisk.preview.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.ArrayList;

/** 
* @Description: 云解压返回数据
*/
public class UnzipResponse extends BaseNetworkTask {

	public int total;

	/**
	 * When it is above zero, UnzipJob sleeps and requests the same page again.
	 */
	public float time;

	public ArrayList<UnzipFileInfo> list;

	@Override
	public String toString() {
		return "UnzipResponse [total=" + total + ", time=" + time + ", list="
				+ list + "]";
	}
}
