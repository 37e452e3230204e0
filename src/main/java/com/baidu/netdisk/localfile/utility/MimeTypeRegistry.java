package com.baidu.netdisk.localfile.utility;

import android.webkit.MimeTypeMap;

import com.baidu.netdisk.kernel.media.PathUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MimeType的注册表，保存（Extension->MimeType）对.
 */
public class MimeTypeRegistry {

    // Maps extensions to mimetypes
    private Map<String, String> extensionMimeTypes;

    public MimeTypeRegistry() {
        extensionMimeTypes = new HashMap<String, String>();
    }

    /**
     * 注册Extension对应的mimeType
     *
     * @param extension Extension
     * @param mimeType  MimeType
     */
    public void register(String extension, String mimeType) {
        // Only the MIME type is lowercased. The extension key is stored as given, but lookups use
        // a lowercased extension, so keys must be lowercase to match.
        mimeType = mimeType.toLowerCase();
        extensionMimeTypes.put(extension, mimeType);
    }

    /**
     * 根据文件名获取MimeType
     *
     * @param filename 文件名
     * @return The mime type or NULL if not found in the registry
     */
    public String getMimeType(String filename) {
        String extension = PathUtils.getFileExtension(filename);
        extension = extension.toLowerCase();

        String mimeType;
        if (extension.length() > 0) {
            // The first character of the extension is dropped before asking the platform map. The
            // registry is only consulted when the platform has no answer.
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());

            if (mimeType != null) {
                return mimeType;
            }

        }

        // This lookup uses the full lowercased extension, including its first character. It
        // returns null when nothing is registered, including for names without an extension.
        mimeType = extensionMimeTypes.get(extension);
        return mimeType;
    }

}
