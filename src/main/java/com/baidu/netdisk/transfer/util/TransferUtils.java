/*
 * Static helpers for the transfer module. One broadcast goes out through the application context.
 * The other stays in-process through LocalBroadcastManager with the type under "type_key". The
 * path helpers take an extension or a file name, or strip the download suffix, which is read from
 * a string resource.
 */
package com.baidu.netdisk.transfer.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.resource.MiscResources;

/**
 * 转移模块相关工具类
 * 
 */
public class TransferUtils {

	/**
	 * 发送展示当日战果报告的广播
	 */
	public static void sendTodayReportBroadcast() {
		Intent intent = new Intent("com.baidu.netdisk.transfer.TRANSFER_TODAY_REPORT");
		BaseApplication.getInstance().sendBroadcast(intent);
	}
	
    /**
     * 发送完成任务通知广播
     */
    public static void sendFinishTaskBroadcast(int type) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).
                sendBroadcast(new Intent("com.baidu.netdisk.ACTION_NEW_FINISH_TASK").putExtra("type_key", type));
    }

	/**
	 * 获取路径文件名后缀
	 * 
	 * @param path 文件路径
	 * @return 文件后缀扩展名
	 */
	public static String getFileExtension(String path) {
		String ext = "";
		if (TextUtils.isEmpty(path)) {
			return ext;
		}
		int slash = path.lastIndexOf("/");
		int point = path.lastIndexOf(".");
		// An extension is found only when a dot comes after the last slash with at least one name
		// character before it: "/d/a.txt" gives "txt", while "/d/.bashrc", "/d.x/f" and "a." give
		// "".
		if (point > slash + 1) {
			ext = path.substring(point + 1);
		}
		return ext;
	}

	/**
	 * 去掉下载文件名后缀
	 * 
	 * @param filePath 文件名
	 * @return 不带后缀的文件名
	 */
	public static String removeDownloadSuffix(String filePath) {
		String suffix = BaseApplication.getInstance().getResources().getString(MiscResources.download_suffix);
		if (filePath.endsWith(suffix)) {
			// Because endsWith already held, lastIndexOf finds the trailing copy, so only the
			// final suffix is cut and earlier copies in the path stay.
			int pos = filePath.lastIndexOf(suffix);
			filePath = filePath.substring(0, pos);
		}
		return filePath;
	}

	/**
	 * 获取路径中的文件名: the part after the last '/', the whole text when there is none.
	 */
	public static String getFileName(String path) {
		// "/d/f.txt" gives "f.txt", and "f.txt" comes back unchanged because lastIndexOf returns
		// -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 从完整的本地文件路径中获取文件名
	 */
	public static String getFileNameWithoutSuffix(String filepath) {
		String filename = filepath.substring(filepath.lastIndexOf('/') + 1);
		String suffix = BaseApplication.getInstance().getString(MiscResources.download_suffix);
		int pos = filename.lastIndexOf(".");
		// Cuts only when the text from the last dot equals the suffix exactly; unlike
		// removeDownloadSuffix, the directory part has already been dropped.
		if (pos >= 0 && filename.substring(pos).equals(suffix)) {
			filename = filename.substring(0, pos);
		}
		return filename;
	}
}
