package com.baidu.netdisk.kernel.encode;

import java.io.UnsupportedEncodingException;

/**
 * RC4 stream cipher for the statistics log upload. Encrypting the result again with the same key
 * gives the original bytes back.
 */
public class RC4Util {

    /**
     * The key the statistics log is encrypted with; the statistics server decrypts with the same.
     */
    private static final byte[] KEY = {
            'n', 'e', 't', 'd', 'i', 's', 'k', '.', 's', 't', 'a', 't', 's'
    };

    /**
     * Encrypts the UTF-8 bytes of the text. Null gives null.
     */
    public static byte[] encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return crypt(text.getBytes("UTF-8"), KEY);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8", e);
        }
    }

    static byte[] crypt(byte[] data, byte[] key) {
        // Key scheduling: permute 0..255 with the key.
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        // Keystream: xor each byte with the next byte of the stream.
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
