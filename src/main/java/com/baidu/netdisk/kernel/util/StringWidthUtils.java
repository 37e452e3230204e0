package com.baidu.netdisk.kernel.util;

/**
 * Measures text in half-width units: an ASCII character (letters, digits, English punctuation)
 * takes one unit, any other character (Chinese, full-width punctuation, emoji) takes two.
 */
public class StringWidthUtils {

    /**
     * "ab中文" gives 2 + 4 = 6. Null or empty text gives 0.
     */
    public static int getDisplayWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            width += codePoint < 0x80 ? 1 : 2;
            // A surrogate pair is one character.
            i += Character.charCount(codePoint);
        }
        return width;
    }
}
