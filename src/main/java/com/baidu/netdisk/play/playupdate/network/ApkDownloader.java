package com.baidu.netdisk.play.playupdate.network;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk of a new version into a temporary file next to the target and moves it into
 * place once complete.
 */
public class ApkDownloader {

    private static final String TAG = "ApkDownloader";

    /**
     * Error code of the RemoteException for a body shorter or longer than its Content-Length.
     */
    public static final int ERROR_INCOMPLETE = -1;

    private static final int BUFFER_SIZE = 8192;

    /**
     * @param url        where the apk is
     * @param dirPath    the folder it goes to
     * @param fileSuffix the file name, starting with a separator
     * @param bduss      sent as the BDUSS cookie when not empty
     * @return the path of the downloaded apk
     * @throws IOException     when the server can't be reached, answers with an error status, or the
     *                         file can't be written
     * @throws RemoteException when the body ended before its Content-Length, worth another try
     */
    public String download(String url, String dirPath, String fileSuffix, String bduss)
            throws IOException, RemoteException {
        File target = new File(dirPath + fileSuffix);
        File temp = new File(target.getPath() + ".tmp");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        if (!TextUtils.isEmpty(bduss)) {
            connection.setRequestProperty("Cookie", "BDUSS=" + bduss);
        }
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("apk download answered " + status);
            }
            long expected = parseLength(connection.getHeaderField("Content-Length"));
            long written = copy(connection.getInputStream(), temp);
            if (expected >= 0 && written != expected) {
                temp.delete();
                throw new RemoteException(ERROR_INCOMPLETE, "got " + written + " of " + expected + " bytes");
            }
        } finally {
            connection.disconnect();
        }

        if (target.exists() && !target.delete()) {
            Logger.w(TAG, "old apk not deleted");
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("apk not moved to " + target);
        }
        return target.getAbsolutePath();
    }

    private static long copy(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        long total = 0;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
            }
        } finally {
            out.close();
            in.close();
        }
        return total;
    }

    /**
     * -1 when the header is missing or not a number: then any length is accepted.
     */
    private static long parseLength(String header) {
        if (header == null) {
            return -1;
        }
        try {
            return Long.parseLong(header.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
