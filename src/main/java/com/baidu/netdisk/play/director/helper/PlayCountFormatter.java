/*
 * Turns a play count into a short label. Counts below ten thousand stay as plain digits, larger
 * ones become tens of thousands with a "w" suffix, and the largest become hundreds of millions
 * with "亿", each rounded half up to one decimal.
 */
package com.baidu.netdisk.play.director.helper;

import java.math.BigDecimal;

/**
 * 播放数格式化的工具类
 */
public class PlayCountFormatter {

    public static String formatCount(int value) {
        String result;
        // 万相除
        double tenThousands = (double)(value) / 10000;
        if (tenThousands >= 1) {
            // 如果大于 1 万，则保留到万
            double roundedTenThousands = new BigDecimal(tenThousands).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            // 亿相除
            double hundredMillions = roundedTenThousands / 10000;
            // Tens of thousands are rounded first, so 99,999,999 becomes 10000.0 and then reads
            // 1.0亿 rather than 9999.9w. For comparison, 12345 gives 1.2w.
            if (hundredMillions >= 1) {
                // 如果大于1亿
                double roundedHundredMillions = new BigDecimal(hundredMillions).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                result = String.valueOf(roundedHundredMillions) + "亿";
            } else {
                result = String.valueOf(roundedTenThousands) + "w";
            }

        } else {
            result = String.valueOf(value);
        }
        return result;
    }

}
