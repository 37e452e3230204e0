package com.baidu.netdisk.play.director.network.parser;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Saves a downloaded file (an installable package such as the video plugin zip) and returns its
 * path. The handler, when given, gets the file length (what 2, a Long) and the bytes saved so far
 * (what 3, a Long) as the download goes. A failed download leaves no partial file.
 */
public class GetAppApkParser implements IApiResultParseable<String> {

    private static final String TAG = "GetAppApkParser";

    private static final int MSG_GET_FILE_LENGTH = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;

    private final String savePath;
    private final Handler handler;
    private final boolean inPluginDirectory;

    /**
     * @param savePath          where to save; with inPluginDirectory, a name inside the plugin folder
     * @param handler           told the length and the progress, may be null
     * @param inPluginDirectory whether savePath lies in VideoPluginHelper's plugin folder
     */
    public GetAppApkParser(String savePath, Handler handler, boolean inPluginDirectory) {
        this.savePath = savePath;
        this.handler = handler;
        this.inPluginDirectory = inPluginDirectory;
    }

    @Override
    public String parse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (status != HttpStatus.SC_OK || entity == null) {
            throw new IOException("download failed, status " + status);
        }
        File file = targetFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }

        long length = entity.getContentLength();
        send(MSG_GET_FILE_LENGTH, length);
        InputStream in = entity.getContent();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        boolean done = false;
        try {
            byte[] buffer = new byte[8192];
            long saved = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                saved += n;
                if (length > 0) {
                    send(MSG_UPDATE_PROGRESS, saved);
                }
            }
            done = length < 0 || saved == length;
        } finally {
            out.close();
            in.close();
            if (!done && file.exists() && !file.delete()) {
                Logger.w(TAG, "cannot delete " + file);
            }
        }
        if (!done) {
            throw new IOException("download incomplete");
        }
        return file.getAbsolutePath();
    }

    private File targetFile() throws IOException {
        if (!inPluginDirectory) {
            return new File(savePath);
        }
        File directory = VideoPluginHelper.getPluginDirectory();
        if (directory == null) {
            throw new IOException("no plugin directory");
        }
        return new File(directory, savePath);
    }

    private void send(int what, long value) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, Long.valueOf(value)));
        }
    }
}
