/*
 * Describes one image in the preview: its name, the address to show, and whether a downloaded
 * local copy exists. Each constructor fills the fields from its own source: a cloud file entry
 * checked against the download records (one query per file, or a prepared path map), a local file,
 * or a bare placeholder. getPreviewUrl then returns the local address when a copy was found, and
 * the remote thumbnail address otherwise.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ThumbnailUrlBuilder;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.storage.DownloadTaskDao;

import java.io.File;
import java.util.HashMap;

/**
 * 预览照片的详细信息
 */
public class ImagePreviewBean {

    /** 图片的文件名称 */
    private String fileName;

    /** 远程的URL地址，如果fileWrapper查询到本地URL，则无效 */
    private String remoteUrl;

    /** 本地URL地址 */
    protected String localUrl;

    /** 初始化的图片信息 */
    private FileWrapper fileWrapper;

    /**
     * 图片是否已经下载。
     * <br/>如果是已经下载完的图，则会显示原图。
     * <br/>如果是没下载完的图，会显示远程大图。
     */
    protected boolean downloaded = false;

    /** 标识该图片是否正在下载 */
    private boolean downloading = false;

    /** 占位符类型为真 */
    private boolean placeholder = false;

    /** 本地文件的路径 */
    private String filePath;

    /** 云端文件 */
    private CloudFile cloudFile;

    /**
     * Queries the download records for this file; a remote address is built only when no existing
     * local copy is found.
     */
    public ImagePreviewBean(FileWrapper file) {
        this.fileName = file.getName();
        if (!loadLocalFile(file)) {
            this.remoteUrl = buildUrl(file);
        }
        this.fileWrapper = file;
    }

    /**
     * Works like the single-file constructor but looks the local path up in a map prepared for a
     * whole list, which avoids one query per file.
     */
    public ImagePreviewBean(FileWrapper file, HashMap<String, String> pathMap) {
        this.fileName = file.getName();
        if (!loadFromPathMap(file, pathMap)) {
            this.remoteUrl = buildUrl(file);
        }
        this.fileWrapper = file;
    }

    public ImagePreviewBean(File localFile) {
        this.fileName = localFile.getName();
        this.downloaded = true;
        this.localUrl = ThumbnailUrlBuilder.toFileUri(localFile.getPath());
        this.filePath = localFile.getPath();
        this.downloaded = true;
    }

    /**
     * A placeholder carries no name, file or address, so getPreviewUrl returns null for it.
     */
    public ImagePreviewBean(boolean isPlaceholder) {
        this.placeholder = isPlaceholder;
    }

    /**
     * 按屏幕尺寸和指定质量改写缩略图地址
     * @param url 服务器地址
     * @param quality 照片质量
     * @return url 新图片地址
     */
    private String buildThumbUrl(String url, String quality) {
        // Keeps the url up to and including "&size=" and replaces the rest with the screen size
        // and quality. At 1080 by 1920 pixels and quality 80, the tail becomes
        // "&size=c1080_u1920&quality=80".
        int index = url.indexOf("&size=");
        return url.substring(0, index + "&size=".length()) + "c" + DisplayUtils.getDisplayMetrics().widthPixels +
                "_u" + DisplayUtils.getDisplayMetrics().heightPixels + "&quality=" + quality;
    }

    /**
     * 动态加载本地文件
     * @param fileWrapper 文件详情
     * @return 本地文件是否存在
     */
    private boolean loadLocalFile(FileWrapper fileWrapper) {
        String localPath = null;
        DownloadTaskDao dao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());
        Cursor cursor = dao.queryFilesByServerPath(BaseApplication.getInstance().getContentResolver(),
                fileWrapper.getFilePath());
        if (cursor == null) {
            return false;
        }
        // Only the first matching row is read; a query error counts as no local copy, and the
        // cursor is closed in every case.
        try {
            if (cursor.moveToFirst()) {
                localPath = cursor.getString(cursor.getColumnIndex("local_path"));
            }
        } catch (Exception e) {
            return false;
        } finally {
            cursor.close();
        }
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File localFile = new File(localPath);
        // A recorded path whose file no longer exists falls back to the remote address.
        if (localFile.exists()) {
            refreshDownloaded(localFile);
            return true;
        }
        return false;
    }

    private boolean loadFromPathMap(FileWrapper fileWrapper, HashMap<String, String> pathMap) {
        String localPath = null;
        if (pathMap.containsKey(fileWrapper.getFilePath())) {
            localPath = pathMap.get(fileWrapper.getFilePath());
        }
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File localFile = new File(localPath);
        if (localFile.exists()) {
            refreshDownloaded(localFile);
            return true;
        }
        return false;
    }


    public void refreshDownloaded(File file) {
        if (file != null) {
            localUrl = toUriString(file);
            downloaded = true;
            Logger.log("ImagePreviewBean", "refreshDownloadPic done");
        }
    }

    protected String toUriString(File file) {
        // Uri.fromFile percent-encodes the path and decode reverses that, so a space stays a space
        // in the stored address.
        return Uri.decode(Uri.fromFile(file).toString());
    }

    /**
     * 获取大图的Url地址
     */
    private String buildUrl(FileWrapper fileWrapper) {
        String loadUrl = null;
        if (fileWrapper != null) {
            if (!TextUtils.isEmpty(fileWrapper.getThumbUrl()) && fileWrapper.getThumbUrl().startsWith("http://")) {
                loadUrl = buildThumbUrl(fileWrapper.getThumbUrl(), "80");
            } else if (fileWrapper.getFilePath() != null && fileWrapper.getFilePath().startsWith("http://")) {
                loadUrl = fileWrapper.getFilePath();
            } else {
                loadUrl = String.format(UrlBuilder.getThumbnailUrl(), Uri.encode(fileWrapper.getFilePath()), buildSizeParam())
                        + "&devuid=" + Uri.encode(AppInfo.fallback);
            }
            Logger.log("ImagePreviewBean", "loadUrl = " + loadUrl);
        }
        return loadUrl;
    }
    
    private String buildSizeParam() {
        return "c" + DisplayUtils.getDisplayMetrics().widthPixels + "_u" + DisplayUtils.getDisplayMetrics().heightPixels;
    }

    public String getPreviewUrl() {
        return downloaded ? localUrl : remoteUrl;
    }


    /**
     * Whether the image has a downloaded local copy, which getPreviewUrl then shows.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public String getFileName() {
        return fileName;
    }

    public FileWrapper getFileWrapper() {
        return fileWrapper;
    }

    /**
     * Set only by the File constructor; it is null for beans built from cloud files or
     * placeholders.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return 云端文件详情
     */
    public CloudFile getCloudFile() {
        // Prefers the cloudFile field, then the file inside fileWrapper, and otherwise returns
        // null.
        return cloudFile != null ? cloudFile : fileWrapper != null ? fileWrapper.getFile() : null;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        return "ImagePreviewBean [fileName=" + fileName + ", remotePreviewUrl=" + remoteUrl + ", localUrl=" + localUrl + ", fileWrapper=" + fileWrapper + "" +
                ", isDownloaded=" + downloaded + ", isDownloading=" + downloading + ", mFilePath=" + filePath
                + "]";
    }
}
