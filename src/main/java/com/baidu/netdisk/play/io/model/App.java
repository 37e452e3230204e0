/*
 * Gson model for one app entry in the launch permission config: package name, signing MD5, avatar
 * visibility, launch data and level. toString shows only the package name.
 */
package com.baidu.netdisk.play.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class App {

	@SerializedName("package")
	public String packageName;
	
	@SerializedName("sign_md5")
	public String signMD5;
	
	@SerializedName("is_avatar_visible")
	public boolean isAvatarVisible;
	
	public List<LaunchAppData> data;
	
	public int level;

	@Override
	public String toString() {
		return "packageName:" + packageName;
	}
	
}
