package com.baidu.netdisk.base.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Kind of a file, told by the extension of its name or path (case does not matter). A name
 * without a dot after its last '/' has no extension and is OTHER.
 */
public enum FileType {

    DIRECTORY,

    VIDEO("mp4", "3gp", "avi", "mkv", "mov", "rm", "rmvb", "flv", "f4v", "wmv", "asf", "mpg", "mpeg",
            "m4v", "ts", "vob", "webm", "m3u8"),

    AUDIO("mp3", "wav", "wma", "aac", "m4a", "ogg", "flac", "ape", "amr", "mid", "midi", "ra"),

    IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp", "tif", "tiff", "ico", "heic"),

    DOCUMENT("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "rtf", "epub", "csv",
            "vsd", "pps"),

    APK("apk"),

    BT("torrent"),

    OTHER;

    private final Set<String> extensions;

    FileType(String... extensions) {
        this.extensions = new HashSet<String>(Arrays.asList(extensions));
    }

    /**
     * @param fileName a name or a path
     * @param isDir    a directory is DIRECTORY whatever its name
     */
    public static FileType getFileType(String fileName, boolean isDir) {
        if (isDir) {
            return DIRECTORY;
        }
        String extension = getExtension(fileName);
        if (extension != null) {
            for (FileType type : values()) {
                if (type.extensions.contains(extension)) {
                    return type;
                }
            }
        }
        return OTHER;
    }

    public static boolean isImage(String fileName) {
        return getFileType(fileName, false) == IMAGE;
    }

    public static boolean isVideo(String fileName) {
        return getFileType(fileName, false) == VIDEO;
    }

    public static boolean isAudio(String fileName) {
        return getFileType(fileName, false) == AUDIO;
    }

    public static boolean isDocument(String fileName) {
        return getFileType(fileName, false) == DOCUMENT;
    }

    public static boolean isApk(String fileName) {
        return getFileType(fileName, false) == APK;
    }

    /**
     * The lower-case text after the last dot of the name, or null when there is none.
     */
    private static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/') || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }
}
