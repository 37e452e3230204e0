package com.baidu.netdisk.kernel.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of strings, taken over their UTF-8 bytes.
 */
public class StringEncoder {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * The SHA-1 digest of the text as 40 hex characters, so a token can be sent without sending
     * the token itself. Null gives null.
     *
     * @param upperCase true for A-F, false for a-f
     */
    public static String encode(String text, boolean upperCase) {
        return digest("SHA-1", text, upperCase);
    }

    /**
     * The MD5 digest of the text as 32 hex characters. Example: md5("abc", false) is
     * "900150983cd24fb0d6963f7d28e17f72". Null gives null.
     *
     * @param upperCase true for A-F, false for a-f
     */
    public static String md5(String text, boolean upperCase) {
        return digest("MD5", text, upperCase);
    }

    static String digest(String algorithm, String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(text.getBytes("UTF-8")), upperCase);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has MD5 and SHA-1.
            throw new IllegalStateException(algorithm, e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8", e);
        }
    }

    static String toHex(byte[] bytes, boolean upperCase) {
        char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
