/*
 * Describes the splash-screen advertisement and keeps its image cached at a fixed path in the app
 * directory. fetchImageData compares the ad id with the id last saved in AnonymousConfigStorage
 * and downloads only when the id changed or no cached image exists. A download picks an image URL
 * by screen size, streams the HTTP body into a temp file, deletes the old image, renames the temp
 * file into place, checks its size against Content-Length, and only then saves the new id. mUrl
 * and mLength are per-download state, reset each time a URL is chosen.
 */
package com.baidu.netdisk.play.advertise;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.advertise.io.model.Advertise;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 闪屏广告的数据对象
 */
public class FlashScreenAdvertise extends Advertise {

    private static final String TAG = "FlashScreenAdvertise";

    public static final String FLASH_IMAGE_NAME =  "welcome.jpg";

    /**
     * Computed when the class loads, so NetDiskPlayApplication.instance must already be set when
     * this class is first used.
     */
    public static final String FLASH_IMAGE_PATH = DevicePaths.getAppDirectory(
            NetDiskPlayApplication.instance) + '/' + FLASH_IMAGE_NAME;

    public static final String FLASH_IMAGE_NAME_TEMP = FLASH_IMAGE_NAME
            + NetDiskPlayApplication.instance.getString(R.string.download_suffix);

    /**
     * Same directory as the final image, with a download suffix from string resources, so the
     * final step is a rename within one directory.
     */
    public static final String FLASH_IMAGE_PATH_TEMP = DevicePaths.getAppDirectory(
            NetDiskPlayApplication.instance) + '/' + FLASH_IMAGE_NAME_TEMP;

    /** 下载的字节数 */
    private static final int DOWNLOAD_BYTES_SIZE = 1024 * 10;

    /**
     * Size of the chosen image as given by the ad config, reset together with mUrl before each
     * choice.
     */
    private long mLength;

    /** 下载的URL */
    private String mUrl;

    /**
     * 构建开屏数据对象
     */
    public FlashScreenAdvertise() {
        super();
        // 闪屏广告类型
        type = 2;
        Logger.debug(TAG, "FLASH_IMAGE_PATH: " + FLASH_IMAGE_PATH);
    }

    /**
     * 获取广告图片数据
     */
    @Override
    public void fetchImageData() {
        // 读取旧的广告ID
        String oldId = AnonymousConfigStorage.getInstance().getString(
                "KEY_ADVERTISES_FLASHSCREEN_ID", "0");
        Logger.debug(TAG, "advise: " + this);

        // With no stored id the default "0" is compared, so any other id counts as a change.
        boolean isChangeId = false;
        if (!id.equals(oldId)) {
            isChangeId = true;
        }
        boolean isFileExist = false;
        if (PathUtils.exists(FLASH_IMAGE_PATH)) { // 是否为第一次下载
            isFileExist = true;
        }
        // File present and id changed: download and replace; file present and id unchanged: keep
        // it; file missing: download whatever the id.
        if (isFileExist) {
            if (isChangeId) {
                Logger.debug(TAG, "广告id更新，删除旧图片，下载新的");
                // 直接下载，完成之后，替换掉原来的图片
                downloadImage();
            } else {
                Logger.debug(TAG, "显示旧图片");
            }
        } else {
            Logger.debug(TAG, "直接下载新图片");
            downloadImage();
        }
    }

    /**
     * Clears the previous choice first, so a missing config or a zero screen size leaves mUrl null
     * and downloadImage stops.
     */
    private void getFlashImageDownloadUrl() {
        mUrl = null;
        mLength = 0;

        if (flashImage == null) {
            Logger.debug(TAG, "闪屏图片配置信息不存在，取消下载");
            return;
        }

        int screenW = 0;
        int screenH = 0;
        screenH = DisplayUtils.getScreenHeight();
        screenW = DisplayUtils.getScreenWidth();
        // The thresholds are OR-ed: a 720x1184 screen gets the xhdpi image because its width
        // reaches 720, 480x800 gets hdpi because its height reaches 800, and 320x480 gets mdpi.
        if (screenW != 0 && screenH != 0) {
            Logger.debug(TAG, "DeviceDisplayUtils width: " + screenW + " height: " + screenH);
            // 按屏幕尺寸选取大、中、小三种图片的URL
            if (screenH >= 1280 || screenW >= 720) {
                mUrl = flashImage.imageXhdpiUrl;
                mLength = flashImage.imageXhdpiSize;
            } else if (screenH >= 800 || screenW >= 480) {
                mUrl = flashImage.imageHdpiUrl;
                mLength = flashImage.imageHdpiSize;
            } else {
                mUrl = flashImage.imageMdpiUrl;
                mLength = flashImage.imageMdpiSize;
            }
        } else {
            return;
        }
        Logger.debug(TAG, "url: " + mUrl);
        Logger.debug(TAG, "length: " + mLength);
    }

    /**
     * Returns quietly without network, without a URL or on any setup failure; nothing is renamed
     * or saved then, so the stored id stays old and a later fetchImageData tries again.
     */
    private void downloadImage() {
        if (!NetWorkStatus.isConnected(NetDiskPlayApplication.getInstance())) {
            return;
        }
        getFlashImageDownloadUrl();
        //若传入URL为null或者长度为0认为是取消下载
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        BufferedInputStream in = null;
        RandomAccessFile outputStream = null;
        try {
            HttpURLConnection connect = buildConnection(mUrl);
            if (connect == null) {
                return;
            }
            // getContentLength returns -1 when the header is absent, which fails the
            // greater-than-zero tests below.
            int totalLenth = connect.getContentLength();
            long length = getImageFileLength();
            Logger.debug(TAG, "content length: " + totalLenth);
            Logger.debug(TAG, "file length: " + length);
            // 若文件存在、contentLength>0，且文件和contentLength相等时
            // 则认为已下载完成，忽略本次下载
            if(!(length > 0 &&
                    (totalLenth > 0 &&
                     length == totalLenth))) {

                // 建立输出流
                outputStream = setupDownloadFile();
                if (outputStream == null) {
                    return;
                }
                // 获取HTTP应答流
                in = openResponseEntity(connect);
                if (in == null) {
                    return;
                }
                // 下载文件
                if (!transferData(outputStream, in)) {
                    return;
                }
            } else {
                Logger.debug(TAG, "server与本地图片一样忽略本次下载");
                return;
            }

            // 重命名
            boolean renameImageResult = isRenameImage();
            if (renameImageResult) {
                Logger.debug(TAG, "下载图片重命名成功");
            } else {
                Logger.debug(TAG, "下载图片重命名失败");
            }

            // 验证是否完整
            boolean isCheckDownloadComplete = isCheckDownloadComplete(totalLenth);
            if(isCheckDownloadComplete) {
                Logger.debug(TAG, "下载图片完整");
            } else {
                Logger.debug(TAG, "下载图片不完整");
            }

            // The id is stored only when both steps succeed, so after a failed or short download
            // the id still differs and the next fetch downloads again.
            if(renameImageResult && isCheckDownloadComplete) {
                // 保存新的闪屏广告id
                AnonymousConfigStorage.getInstance().putString(
                        "KEY_ADVERTISES_FLASHSCREEN_ID",
                        id);
                AnonymousConfigStorage.getInstance().save();
                Logger.debug(TAG, "保存新闪屏id");
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, "", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "", e);
                }
            }
        }
    }

    /**
     * Returns a RandomAccessFile at offset 0 on an empty temp file, or null when it cannot be
     * opened. A leftover temp file is deleted first because opening in "rw" mode does not
     * truncate, so old bytes past the new length would remain; otherwise the parent directory is
     * created if missing.
     */
    private RandomAccessFile setupDownloadFile() {
        RandomAccessFile outputStream = null;
        if (!new File(FLASH_IMAGE_PATH_TEMP).exists()) {
            //创建父目录
            String filePath = PathUtils.getParentPath(FLASH_IMAGE_PATH);
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            //删除原Tmp文件
            PathUtils.delete(FLASH_IMAGE_PATH_TEMP);
        }
        try {
            //创建一个新的文件以便写入
            outputStream = new RandomAccessFile(FLASH_IMAGE_PATH_TEMP, "rw");
            outputStream.seek(0);
        } catch (FileNotFoundException fileNotFoundException) {
            // 拿不到相关的、可用的文件空间，直接认为出错
            Logger.error(TAG, fileNotFoundException.getMessage(), fileNotFoundException);
        } catch (IOException ioException) {
            //拿不到相关可用的、可用的文件空间，直接认为出错
            Logger.error(TAG, ioException.getMessage(), ioException);
        }

        return outputStream;
    }

    /**
     * openConnection does not contact the server; the request goes out on the first
     * getContentLength or getInputStream call. Exceptions are logged and whatever connection
     * exists is returned, null if the URL was malformed or opening failed.
     */
    private HttpURLConnection buildConnection(String url) {
        HttpURLConnection connect = null;
        try {
            // 建立HTTP连接
            URL urlClient = new URL(url);
            connect = (HttpURLConnection)urlClient.openConnection();
            // 建立连接超时6秒
            connect.setConnectTimeout(6000);
            // 接收数据超时10秒
            connect.setReadTimeout(10000);
            connect.setDoInput(true);
            connect.setDoOutput(false);
            connect.setRequestMethod("GET");
            connect.setUseCaches(false);
            connect.setAllowUserInteraction(false);
        } catch (ProtocolException protocolException) {
            // 这种情况不太可能出错，直接认为出错
            Logger.error(TAG, protocolException.getMessage(), protocolException);
        } catch (IOException ioException) {
            // 这种情况不太可能出错，直接认为出错
            Logger.error(TAG, ioException.getMessage(), ioException);
        } catch (SecurityException securityException) {
            // 这种情况不太可能出错，直接认为出错
            Logger.error(TAG, securityException.getMessage(), securityException);
        }
        return connect;
    }

    /**
     * Returns null when getInputStream throws, which HttpURLConnection does for HTTP error
     * statuses such as 404 as well as for I/O failures.
     */
    private BufferedInputStream openResponseEntity(HttpURLConnection connect) {
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(connect.getInputStream());
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (SecurityException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        // 获取HTTP应答流
        return in;
    }

    /**
     * False when the transfer ended with a read or write error.
     */
    private boolean transferData(RandomAccessFile outputStream, BufferedInputStream in) {
        // 下载文件
        byte[] data = new byte[DOWNLOAD_BYTES_SIZE];

        // 开始写入数据
        while (in != null) {
            try {
                // Blocks up to the 10-second read timeout; a timeout arrives as an IOException and
                // fails the transfer.
                int count = in.read(data);
                // -1 marks the end of the stream. An IOException also ends the loop and fails the
                // transfer.
                if (count == -1) {
                    break;
                } else {
                    outputStream.write(data, 0, count);
                }
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Deleting first lets the rename succeed when the target exists; if the rename then fails, no
     * image is left at FLASH_IMAGE_PATH, so the next fetchImageData downloads again.
     */
    private boolean isRenameImage() {
        //有可能存在旧的图片，先删除
        if (PathUtils.exists(FLASH_IMAGE_PATH)) {
            PathUtils.delete(FLASH_IMAGE_PATH);
        }
        boolean rename = PathUtils.rename(FLASH_IMAGE_PATH_TEMP, FLASH_IMAGE_PATH);
        return rename;
    }

    /**
     * 闪屏图片下载完整，返回true
     * response header 中没有 Content-Length的情况，认为完整
     */
    private boolean isCheckDownloadComplete(int totalLenth) {
        // A non-positive length means there was no Content-Length and counts as complete;
        // otherwise the renamed file must exist with exactly that size, e.g. 52000 on disk against
        // 52000.
        if(totalLenth>0) {
            File file = new File(FLASH_IMAGE_PATH);
            if(file.exists()) {
                long length = file.length();
                if (length != totalLenth) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Length of the current cached image, 0 when absent; used to decide whether a new download can
     * be skipped.
     */
    private long getImageFileLength() {
        File file = new File(FLASH_IMAGE_PATH);
        return file.exists()?file.length():0;
    }

    public static boolean isFlashImageExist() {
        return PathUtils.exists(FLASH_IMAGE_PATH);
    }

    /**
     * Deleting the cached image makes the next fetchImageData download regardless of the stored
     * id.
     */
    public static void delFlashImageExist() {
        PathUtils.delete(FLASH_IMAGE_PATH);
    }
}
