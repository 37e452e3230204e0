/*
 * Gson model for the android_path config entry: a version number and browser download URLs,
 * printed with Arrays.toString.
 */
package com.baidu.netdisk.play.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AndroidPath {
	public int ver;

	@SerializedName("browser_download_url")
	public String[] browserDownloadUrl;

	@Override
	public String toString() {
		return "AndroidPath [ver=" + ver + ", browserDownloadUrl="
				+ Arrays.toString(browserDownloadUrl) + "]";
	}

}
