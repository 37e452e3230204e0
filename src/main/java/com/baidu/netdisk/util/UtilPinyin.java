package com.baidu.netdisk.util;

import java.io.UnsupportedEncodingException;

/**
 * Turns a name into a key that sorts by pinyin: each Chinese character becomes the capital first
 * letter of its pinyin, every other character stays as it is. Only the 3755 common characters
 * (GB2312 level 1, laid out there in pinyin order) are known; any other Chinese character becomes
 * "#".
 */
public class UtilPinyin {

    /**
     * GB2312 code of the first level-1 character of each initial, in letter order; the last entry
     * ends the level.
     */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA
    };

    /**
     * No syllable starts with i, u or v.
     */
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /**
     * @return the key of src, null for null. Example: "北京Hotel 1" gives "BJHotel 1".
     */
    public static String toPinyin(String src) {
        if (src == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                out.append(firstLetter(c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return '#';
        }
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
                return LETTERS[i];
            }
        }
        return '#';
    }
}
