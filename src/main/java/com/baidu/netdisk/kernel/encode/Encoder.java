package com.baidu.netdisk.kernel.encode;

/**
 * Signs request parameters: the sign is the lowercase MD5 hex of the text, 32 characters, which
 * can go into a URL as it is.
 */
public class Encoder {

    /**
     * Example: encode("a=1&b=2_devuid_1700000000000") gives the MD5 of those UTF-8 bytes. Null
     * gives null.
     */
    public static String encode(String text) {
        return StringEncoder.md5(text, false);
    }
}
