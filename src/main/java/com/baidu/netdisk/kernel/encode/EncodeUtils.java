package com.baidu.netdisk.kernel.encode;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Reversible encoding of request tokens and signs: URL-safe Base64 of the UTF-8 bytes, without
 * padding or line breaks, so the value can go into a URL or a header as it is and the server can
 * read it back.
 */
public class EncodeUtils {

    /**
     * Example: encode("1700000000000,dev,42") gives "MTcwMDAwMDAwMDAwMCxkZXYsNDI". Null gives null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8", e);
        }
    }
}
