/*
 * Maps each FileType to a fixed number; a null type and OTHER both give 6.
 */
package com.baidu.netdisk.base.utils;

/**
 * Numeric codes of FileType, the category numbers the server gives files (3 is an image) and the
 * order of localfile FilterType.
 */
public class FileTypeUtils {

    /**
     * These numbers are shared with the server and with the order of FilterType, so they must not
     * be renumbered.
     */
    private static final int TYPE_VIDEO = 1;

    private static final int TYPE_AUDIO = 2;

    private static final int TYPE_IMAGE = 3;

    private static final int TYPE_DOCUMENT = 4;

    private static final int TYPE_APK = 5;

    private static final int TYPE_OTHER = 6;

    private static final int TYPE_BT = 7;

    private static final int TYPE_DIRECTORY = 8;

    public static int getTypeCode(FileType type) {
        if (type == null) {
            return TYPE_OTHER;
        }
        // Example: getFileType("a.JPG", false) is IMAGE, which gives 3.
        switch (type) {
            case VIDEO:
                return TYPE_VIDEO;
            case AUDIO:
                return TYPE_AUDIO;
            case IMAGE:
                return TYPE_IMAGE;
            case DOCUMENT:
                return TYPE_DOCUMENT;
            case APK:
                return TYPE_APK;
            case BT:
                return TYPE_BT;
            case DIRECTORY:
                return TYPE_DIRECTORY;
            // OTHER lands here, as does any FileType constant that has no case above.
            default:
                return TYPE_OTHER;
        }
    }
}
