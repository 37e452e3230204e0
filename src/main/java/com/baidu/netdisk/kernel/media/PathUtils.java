package com.baidu.netdisk.kernel.media;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * Helpers for server and local file paths, both written with '/' separators, and for local files.
 */
public class PathUtils {

    private static final String TAG = "PathUtils";

    public static final String SEPARATOR = "/";

    /**
     * The same separator, under the name some callers use.
     */
    public static final String separator = SEPARATOR;

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Turns '\' into '/', folds repeated separators into one and drops a trailing separator,
     * except for the root. For example "//a\\b//c/" gives "/a/b/c". Null and "" come back
     * unchanged.
     */
    public static String normalizePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String result = path.replace('\\', '/');
        while (result.contains("//")) {
            result = result.replace("//", SEPARATOR);
        }
        if (result.length() > 1 && result.endsWith(SEPARATOR)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * The last part of the path: "/a/b/c.txt" gives "c.txt", "/a/b/" gives "b". Null and "" come
     * back unchanged; a path without a separator is its own name.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String trimmed = stripTrailingSeparator(path);
        int pos = trimmed.lastIndexOf(SEPARATOR);
        return pos == -1 ? trimmed : trimmed.substring(pos + 1);
    }

    /**
     * The parent folder with its trailing separator: "/a/b/c" and "/a/b/c/" give "/a/b/", "/a"
     * gives "/". A path without a separator, the root, null and "" give the root.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return SEPARATOR;
        }
        String trimmed = stripTrailingSeparator(path);
        int pos = trimmed.lastIndexOf(SEPARATOR);
        if (pos == -1) {
            return SEPARATOR;
        }
        return trimmed.substring(0, pos + 1);
    }

    /**
     * The extension of the file name with its dot, as written: "/a/b.JPG" gives ".JPG". A name
     * without a dot, or whose only dot is its first character (".nomedia"), gives "". Null gives
     * "".
     */
    public static String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        String name = getFileName(filename);
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * The path without the extension of its file name: "/a/b.c/d.mp4" gives "/a/b.c/d". A path
     * whose name has no extension comes back unchanged.
     */
    public static String removeExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String extension = getFileExtension(path);
        if (extension.length() == 0 || !path.endsWith(extension)) {
            return path;
        }
        return path.substring(0, path.length() - extension.length());
    }

    /**
     * The local name under which a remote file is kept, relative to the folder it is saved in:
     * the last part of the URL's path, without query or fragment. For example
     * "http://host/music/a b.mp3?sign=1" gives "a b.mp3".
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end != -1) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end != -1) {
            path = path.substring(0, end);
        }
        return getFileName(path);
    }

    /**
     * The UTF-8 URL encoding of the text ("a b/c" gives "a+b%2Fc"); null gives null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.warn(TAG, "encode failed", e);
            return text;
        }
    }

    /**
     * The lowercase hex MD5 of the text's UTF-8 bytes, 32 characters; null gives null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether a file or folder exists at the path. Null and "" give false.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Whether a file, not a folder, exists at the path. Null and "" give false.
     */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Same as {@link #isFileExist(String)}.
     */
    public static boolean isFileExists(String path) {
        return isFileExist(path);
    }

    /**
     * Deletes the file or folder at the path, a folder with everything in it. True when nothing
     * is left there.
     */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Deletes the file at the path. True when no file is left there; a folder is not deleted.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the folder at the path with everything in it. True when nothing is left there.
     */
    public static boolean deleteDirectory(String path) {
        return delete(path);
    }

    /**
     * Deletes everything inside the folder at the path, and the folder too when deleteSelf is
     * true. True when all of it was deleted; false when the path is not a folder.
     */
    public static boolean deleteFiles(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                success &= deleteRecursively(child);
            }
        }
        if (deleteSelf) {
            success &= dir.delete();
        }
        return success;
    }

    /**
     * Renames or moves src to dest. False when src is missing or the rename fails.
     */
    public static boolean rename(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File srcFile = new File(src);
        return srcFile.exists() && srcFile.renameTo(new File(dest));
    }

    /**
     * The size in bytes of the file, or of everything inside the folder. 0 for null or a missing
     * file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count in the largest unit (B, KB, MB, GB, TB, steps of 1024) that keeps it at least
     * 1, with up to two decimals: 0 gives "0B", 1536 gives "1.5KB", 8388608 gives "8MB".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0" + SIZE_UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + SIZE_UNITS[unit];
    }

    /**
     * Same as {@link #formatSize(long)}.
     */
    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    private static String stripTrailingSeparator(String path) {
        String result = path;
        while (result.length() > 1 && result.endsWith(SEPARATOR)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Logger.debug(TAG, "cannot delete " + file);
        }
        return deleted;
    }
}
