/*
 * Holds the server's quick-setting switch states, filled by Gson from the JSON keys named in the
 * annotations and passed between components as a Parcelable rebuilt by QuickSettingConfigCreator.
 * Each switch is an int that the static helpers compare against the Values codes.
 */
package com.baidu.netdisk.base.storage.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class QuickSettingConfig implements Parcelable , NoProguard{

	public static final Creator<QuickSettingConfig> CREATOR = new QuickSettingConfigCreator();
	
	// 相册备份开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("album_backup")
	public int albumBackup = 0;  

	// 通话记录备份开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("calllog_backup")
	public int callLogBackup = 0; 
	
	// 短信备份开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("sms_backup")
	public int smsBackup = 0;    
	
	// 位置标记开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("location_mark")
	public int locationMark = 0; 
	
	// 联系人同步开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("contact_sync")
	public int contactSync = 0; 
	
	// 视频增强插件下载开关状态，0：未定义 1：开启 2：关闭
	@SerializedName("video_plugin_download")
	public int videoPluginDownload = 0;   
	
	public QuickSettingConfig(){
		
	}
	
	/**
	 * Reads the six ints in exactly the order writeToParcel writes them; adding or reordering a
	 * field must change both, or values shift into the wrong switches.
	 */
	public QuickSettingConfig(Parcel in) {
		albumBackup = in.readInt();
		callLogBackup = in.readInt();
		smsBackup = in.readInt();
		locationMark = in.readInt();
		contactSync = in.readInt();
		videoPluginDownload = in.readInt(); 
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(albumBackup);
		dest.writeInt(callLogBackup);
		dest.writeInt(smsBackup);
		dest.writeInt(locationMark);
		dest.writeInt(contactSync);
		dest.writeInt(videoPluginDownload);
	}
	
	public static interface Values{
	      public static int UNDEFINED = 0;    //未定义
	      public static int ENABLED = 1; //开启
	      public static int DISABLED = 2;//关闭
	      /**
	       * A fourth code beyond the three listed on the fields, tested by isHide.
	       */
	      public static int HIDE = 3;    //隐藏开关
	}
	
	/**
	 * Each helper compares against one exact code, so a value such as 3 counts as neither enabled
	 * nor disabled.
	 */
	public static boolean isEnabled(int val){
	      return Values.ENABLED == val;
	}
	
	public static boolean isDisabled(int val){
	      return Values.DISABLED == val;
	}
	
	public static boolean isUndefined(int val){
	      return Values.UNDEFINED == val;
	}
	
	public static boolean isHide(int val){
	      return Values.HIDE == val;
	}
	
}
