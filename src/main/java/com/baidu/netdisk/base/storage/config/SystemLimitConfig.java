/*
 * Holds server-issued limits, intervals and visibility switches, parsed by Gson from a JSON string
 * whose keys come from the SerializedName annotations. The String constructor parses into a
 * separate instance of the runtime class and copies every field onto this object, so keys missing
 * from the JSON keep the defaults set in the field initializers, and a failure caught during
 * parsing leaves all defaults in place.
 */
package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class SystemLimitConfig {
	//安卓相册备份间隔,单位：h（小时），默认为-1(使用云帐户设置)，例如：0x12  18小时 
	 @SerializedName("android_album_backup_interval")
	public int androidAlbumBackupInterval = -1; 

	//安卓文件备份间隔,单位：h（小时），默认为-1(使用云帐户设置)，例如：0x12  18小时 
	 @SerializedName("android_file_backup_interval")
	public int androidFileBackupInterval = -1; 

	//通话记录服务端保留时间，默认为-1
	 @SerializedName("android_calllog_server_perserved")
	public int androidCalllogServerPerserved = -1;
	
	//云轻应用 1 显示 2 隐藏 默认为-1 
	 @SerializedName("lightapp_visiable")
	public int lightappVisiable = -1;
	
	//dlna 1 显示 2 隐藏 默认为-1
	 @SerializedName("dlna_visiable")
	public int dlnaVisiable = -1;
	
	//激活码1 显示 2 隐藏 默认为-1
	 @SerializedName("activation_code_visiable")
	public int activationCodeVisiable = -1;
	
	 //二维码 1 显示 2 隐藏 默认为-1
	 @SerializedName("qr_code_visiable")
	 public int qrCodeVisiable = -1;
	 
	 //关联tvbox
	 @SerializedName("relate_to_tvbox")
	 public int relateToTvbox = 1;
	 
	 //关联路由器
	 @SerializedName("relate_to_route")
	 public int relateToRoute = -1;
	 
	// 支持点对点的设备型号
	@SerializedName("support_partnered_device_info")
	public String supportPartneredDeviceInfo;
	
	// 支持点对点的设备型号弹框
	@SerializedName("support_partnered_device_dialog")
	public String supportPartneredDeviceDialog;

	//google play 渠道号
	@SerializedName("google_play_channel")
	public String googlePlayChannel;
	
	/**
	 * Unlike supportPartneredDeviceInfo, supportPartneredDeviceDialog, googlePlayChannel and
	 * supportPartneredRouteInfo, this field and dlnaSupportPartneredDeviceInfo start with built-in
	 * text, so they stay non-null when the JSON omits their keys.
	 */
	@SerializedName("support_partnered_tvbox_info")
	public String supportPartneredTvboxInfo = "目前仅支持小米盒子内测版1.3.46d及以上版本";
	
	//关联设备tvbox dlna 入口 1 显示 2 隐藏 默认为1
	 @SerializedName("tvbox_dlna_visiable")
	public int tvboxDlnaVisiable = 1;
	 
	 //关联设备tvbox 激活码入口 1 显示 2 隐藏 默认为1
	 @SerializedName("tvbox_activation_code_visiable")
	public int tvboxActivationCodeVisiable = 1;
	 
	 //关联设备tvbox 二维码入口 1 显示 2 隐藏 默认为-1
	 @SerializedName("tvbox_qr_code_visiable")
	 public int tvboxQrCodeVisiable = -1;
	 
	// 点对点的设备路由器
		@SerializedName("support_partnered_route_info")
		public String supportPartneredRouteInfo;
		
		
		//关联设备路由器 dlna 入口 1 显示 2 隐藏 默认为-1
		@SerializedName("route_dlna_visiable")
		public int routeDlnaVisiable = -1;

		
		//关联设备路由器 激活码入口 1 显示 2 隐藏 默认为-1
		@SerializedName("route_activation_code_visiable")
		public int routeActivationCodeVisiable = -1;

		
		//关联设备路由器 二维码入口 1 显示 2 隐藏 默认为-1
		@SerializedName("route_qr_code_visiable")
		public int routeQrCodeVisiable = -1;
		
		// 快传（dlna）支持的设备类型
			@SerializedName("dlna_support_partnered_device_info")
			public String dlnaSupportPartneredDeviceInfo = "目前仅支持小米盒子内测版1.3.46d及以上版本";

	// 联系人增量时间间隔
	@SerializedName("diff_frequency")
	public long diffFrequency;

	// 联系人全量时间间隔
	@SerializedName("list_frequency")
	public long listFrequency;
	
	//轮询开关
	@SerializedName("polling_enable")
	public int pollingEnable = 1;
	 
	//后台轮询开关
	@SerializedName("run_in_back_enable")
	public int runInBackEnable = 0;
	 
    //后台轮询时间间隔，以秒为单位，-1标示未拉取到配置
	@SerializedName("run_in_back_polling_time")
	public long runInBackPollingTime = -1;
	 
    //Push轮询时间间隔，以秒为单位，-1标示未拉取到配置
	@SerializedName("push_polling_time")
	public long pushPollingTime = -1;
	
	//Cloudp2p push开关
	@SerializedName("cloudp2p_push_enable")
	public int cloudp2pPushEnable = 1;
	
	// 非vip文件管理容量限制
	@SerializedName("filemanager_limit")
	public int filemanagerLimit = 1000;
	
	// vip文件管理容量限制
	@SerializedName("filemanager_vip_limit")
	public int filemanagerVipLimit = 1000;
		
	/**
	 * Parsed from the nested quick_setting JSON object; it is null after parsing when that key is
	 * absent, which the finally block in loadFromJson repairs.
	 */
	@SerializedName("quick_setting")
	public QuickSettingConfig quickSetting;
	
	// 开关，上传视频属性
	@SerializedName("upload_video_stats")
	public int uploadVideoStats = 1;

	/**
	 * 构造函数
	 */
	public SystemLimitConfig() {

	}

	/**
	 * 构造函数
	 * @param jsonString json内容
	 */
	public SystemLimitConfig(String jsonString) {
		// TextUtils.isEmpty treats null and "" alike, so both skip parsing and keep every default;
		// quickSetting is created here because loadFromJson's finally block does not run on this
		// path.
		if (!TextUtils.isEmpty(jsonString)){
			loadFromJson(jsonString);
		}else{
		    quickSetting = new QuickSettingConfig();
		}
	}
	
	
	 /** 
	 * @param jsonString 待解析的字符串
	 */
	private void loadFromJson(String jsonString) {
		Gson gson = new Gson();
		try {
			// Gson builds its own object through the no-arg constructor, so field initializers
			// supply values for absent keys; e.g. JSON holding only polling_enable 0 yields
			// pollingEnable 0 while runInBackPollingTime stays -1. The values then have to be
			// copied onto this.
			SystemLimitConfig systemConfig = gson.fromJson(jsonString, this.getClass());
			// A JSON literal null makes Gson return null, in which case nothing is copied and this
			// object keeps its defaults.
			if(null != systemConfig){
				// Every declared field is copied here; a field added to the class must also be
				// copied, or it keeps its default on this object whatever the JSON says.
				this.androidAlbumBackupInterval = systemConfig.androidAlbumBackupInterval; 
				this.androidFileBackupInterval = systemConfig.androidFileBackupInterval; 
				this.androidCalllogServerPerserved = systemConfig.androidCalllogServerPerserved;
				this.lightappVisiable = systemConfig.lightappVisiable;
				this.dlnaVisiable = systemConfig.dlnaVisiable;
				this.activationCodeVisiable = systemConfig.activationCodeVisiable;
				this.qrCodeVisiable = systemConfig.qrCodeVisiable;
				this.supportPartneredDeviceInfo = systemConfig.supportPartneredDeviceInfo;
				supportPartneredDeviceDialog = systemConfig.supportPartneredDeviceDialog;
				this.relateToTvbox = systemConfig.relateToTvbox;
				this.relateToRoute = systemConfig.relateToRoute;
				this.supportPartneredTvboxInfo = systemConfig.supportPartneredTvboxInfo;
				this.tvboxDlnaVisiable = systemConfig.tvboxDlnaVisiable;
				this.tvboxActivationCodeVisiable = systemConfig.tvboxActivationCodeVisiable;
				this.tvboxQrCodeVisiable = systemConfig.tvboxQrCodeVisiable;
				
				this.supportPartneredRouteInfo = systemConfig.supportPartneredRouteInfo;//需要支持的设备信息
				this.routeDlnaVisiable = systemConfig.routeDlnaVisiable;
				this.routeActivationCodeVisiable = systemConfig.routeActivationCodeVisiable;
				this.routeQrCodeVisiable = systemConfig.routeQrCodeVisiable;
				this.dlnaSupportPartneredDeviceInfo = systemConfig.dlnaSupportPartneredDeviceInfo;
				
				this.diffFrequency = systemConfig.diffFrequency;
				this.listFrequency =  systemConfig.listFrequency;
				this.googlePlayChannel = systemConfig.googlePlayChannel;
				this.pollingEnable = systemConfig.pollingEnable;
				this.runInBackEnable = systemConfig.runInBackEnable;
				this.runInBackPollingTime = systemConfig.runInBackPollingTime;
				this.pushPollingTime = systemConfig.pushPollingTime;
				this.cloudp2pPushEnable = systemConfig.cloudp2pPushEnable;
			
				this.quickSetting = systemConfig.quickSetting;
				this.filemanagerVipLimit = systemConfig.filemanagerVipLimit;
				this.filemanagerLimit = systemConfig.filemanagerLimit;

				this.uploadVideoStats = systemConfig.uploadVideoStats;
			}
		} catch (JsonSyntaxException e) {
			// JsonSyntaxException and JsonIOException extend JsonParseException, so they must be
			// caught before it. Gson throws before any copying starts, so a logged failure leaves
			// every field at its default.
			Logger.log("CfgConfigSystemLimit", "init.JsonSyntaxException.e:" + e.getMessage());
		} catch (JsonIOException e) {
			Logger.log("CfgConfigSystemLimit", "init.IOException.e:" + e.getMessage());
		} catch (NullPointerException e) {
			Logger.log("CfgConfigSystemLimit", "init.NullPointerException.e:" + e.getMessage());
		} catch (JsonParseException e) {
			Logger.log("CfgConfigSystemLimit", "init.JsonParseException.e:" + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.log("CfgConfigSystemLimit", "init.IllegalArgumentException.e:" + e.getMessage());
		} finally{
		    // Runs after success and after each caught failure, so parsing never leaves
		    // quickSetting null; an uncaught runtime exception still propagates once this block
		    // has run.
		    if(null == quickSetting){
		        quickSetting = new QuickSettingConfig();
		    }
		}
	}
}
