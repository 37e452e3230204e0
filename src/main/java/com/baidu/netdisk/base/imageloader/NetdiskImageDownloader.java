package com.baidu.netdisk.base.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络端下载图片，存在读写文件流存入缓存 
 *
 */
public class NetdiskImageDownloader extends BaseImageDownloader {

    public NetdiskImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {

        final URL url = new URL(imageUri);
        InputStream is = null;
        final String auth = url.getAuthority();

        // Only the authority (host and port) of the app's thumbnail URLs gets credentials; any
        // other host falls to the plain branch.
        if (!TextUtils.isEmpty(auth) && auth.equals(Uri.parse(UrlBuilder.getThumbnailUrl()).getAuthority())) { // 网盘请求缩略图

            String newImageUri = imageUri;
            // With access-token auth, the value from getBduss is appended as an access_token query
            // parameter, percent-encoded by Uri.encode. Under BDUSS auth it goes in a Cookie
            // header below instead, and other auth types send neither.
            if (AccountUtils.AuthType.AccessToken == AccountUtils.authType // AccessToken鉴权
                    && imageUri != null) {
                newImageUri = imageUri + "&access_token=" + Uri.encode(AccountUtils.getInstance()
                    .getBduss());
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(newImageUri).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
            // An empty Accept-Encoding keeps the response from being gzip-encoded, so the stream
            // carries the image bytes as sent.
            conn.setRequestProperty("Accept-Encoding", "");

            if (AccountUtils.AuthType.BDUSS == AccountUtils.authType) {
                // 设置Cookie参数
                conn.setRequestProperty("Cookie", "BDUSS=" + AccountUtils.getInstance().getBduss());
            }

            conn.connect();

            String clientIp = conn.getHeaderField("x-bs-client-ip");
            String requestId = conn.getHeaderField("x-bs-request-id");
            // The stream is taken only when the response carries either x-bs-client-ip or
            // x-bs-request-id. Otherwise the connection is closed and null is returned to the
            // loader.
            if (clientIp != null || requestId != null) {
                // 成功获取到文件流
                is = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } else { // 其它请求图片

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setChunkedStreamingMode(1024);
                conn.setRequestProperty("User-Agent", RequestCommonParams.getUserAgent());
                is = conn.getInputStream();
            } catch (SecurityException e) {
                // Logged and rethrown as IOException so the loader reports it like any other
                // download failure.
                Logger.d("CloudImageDownloader", "SecurityException", e);
                throw new IOException("SecurityException");
            }

        }

        return is;
    }

    @Override
    protected InputStream getStreamFromOtherSource(final String imageUri, final Object extra) throws IOException {

        final Uri uri = Uri.parse(imageUri);
        InputStream inputStream = null;
        // thumbnail URIs carry a category query value: 0 for an image and 1 for a video. Any other
        // number falls back to the base downloader, and a missing or non-numeric category throws
        // NumberFormatException.
        if (uri.getScheme().equals("thumbnail")) {
            String category = uri.getQueryParameter("category");
            int categoryIndex = Integer.valueOf(category);
            if (categoryIndex == 0) { // 图片缩略图
                inputStream = getImageThumbnailStream(extra, uri);

            } else if (categoryIndex == 1) { // 视频缩略图
                inputStream = getVideoThumbnailStream(extra, uri);

            } else {
                // use default implementation
                inputStream = super.getStreamFromOtherSource(imageUri, extra);
            }
        } else {
            // use default implementation
            inputStream = super.getStreamFromOtherSource(imageUri, extra);
        }
        return inputStream;
    }

    private InputStream getVideoThumbnailStream(final Object extra, final Uri uri) throws IOException {
        final String id = uri.getQueryParameter("id");
        Cursor cursor = null;
        String path = null;
        boolean fileExist = false;
        try {
            ContentResolver cr = BaseApplication.getInstance().getContentResolver();
            // id is parsed to a long before it goes into the selection, so only a number reaches
            // the query. A non-numeric id throws NumberFormatException.
            cursor = cr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[] { Video.Thumbnails.DATA },
                    Video.Thumbnails.VIDEO_ID + "=" + Long.parseLong(id), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(Video.Thumbnails.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            fileExist = file.exists();
        }

        // A thumbnail file that MediaStore lists and that still exists is streamed directly from
        // disc.
        if (fileExist) {
            return super.getStreamFromFile(ThumbnailUrlBuilder.toFileUri(path), extra);
        }
        // Otherwise the system decodes or generates a mini-kind thumbnail, 16-bit and undithered.
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();// 解析视频缩略图的Options
        optsDecode.inDither = false;
        optsDecode.inPreferredConfig = Bitmap.Config.RGB_565;

        // 查询视频缩略图、获取bitmap
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(BaseApplication.getInstance().getContentResolver(),
                Long.parseLong(id), Images.Thumbnails.MINI_KIND, optsDecode);
        if (bitmap == null) {
            throw new IOException("Video thumbnail unavailable");
        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100 because the loader needs a byte stream rather than a
        // Bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] ba = bao.toByteArray();
        return new ByteArrayInputStream(ba);
    }


    private InputStream getImageThumbnailStream(final Object extra, final Uri uri) throws IOException {
        final String id = uri.getQueryParameter("id");
        String path = uri.getQueryParameter("image_path");
        Cursor cursor = null;
        String thumbnailPath = null;
        boolean fileExist = false;
        try {
            ContentResolver cr = BaseApplication.getInstance().getContentResolver();
            cursor = cr.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] { Images.Thumbnails.DATA },
                    Images.Thumbnails.IMAGE_ID + "=" + Long.parseLong(id), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                thumbnailPath = cursor.getString(cursor.getColumnIndex(Images.Thumbnails.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(thumbnailPath)) {
            File file = new File(thumbnailPath);
            fileExist = file.exists();
        }

        // With no thumbnail file yet, the task asks MediaStore to build one in the background for
        // later loads. This load does not wait for it and streams the full image named by
        // image_path.
        if (!fileExist) {
            new ThumbnailCreateTask(this).execute(Long.parseLong(id));
            thumbnailPath = path;
        }

        return super.getStreamFromFile(ThumbnailUrlBuilder.toFileUri(thumbnailPath), extra);
    }

}
