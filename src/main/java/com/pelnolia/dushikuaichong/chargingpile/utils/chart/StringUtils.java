/*
 * Converts doubles to text with a cap on decimal places, no digit grouping and trailing fractional
 * zeros removed. The boxed overload returns a caller default for null and otherwise hands the
 * unboxed value to the primitive overload.
 */
package com.pelnolia.dushikuaichong.chargingpile.utils.chart;

import java.text.NumberFormat;

public class StringUtils {
    /**
     * double字符化,去掉小数末尾的0
     *
     * @param value         double
     * @param decimalPlaces 保留小数的位数
     */
    public static String double2String(double value, int decimalPlaces) {

        // 格式化小数
        NumberFormat fmt = NumberFormat.getNumberInstance();
        // 设置保留多少位小数
        fmt.setMaximumFractionDigits(decimalPlaces);
        // 设置数的分组,默认true,即'12,345'
        fmt.setGroupingUsed(false);
        // 最后格式化并输出
        String s = fmt.format(value);
        //  判断是否是小数
        if (s.contains(".")) {
            // Splits on a literal dot. For example, "3.50" gives intPart "3" and fractionPart
            // "50".
            String intPart = s.split("\\.")[0];
            String fractionPart = s.split("\\.")[1];
            int len = fractionPart.length();
            // Walks back from the last fractional digit to the first non-zero one. For "50" the
            // scan stops at i = 2 and keeps "5", giving "3.5".
            for (int i = len; i > 0; i--) {
                if (!fractionPart.substring(i - 1, i).equals("0")) {
                    return intPart + "." + fractionPart.substring(0, i);
                }
            }
            // Reached only when every fractional digit is zero. In that case the dot is dropped as
            // well, so "3.00" becomes "3".
            return intPart;
        }
        // Text without a dot comes back unchanged. NumberFormat follows the default locale, so
        // this covers whole numbers and also locales whose decimal separator is not '.'.
        return s;
    }

    /**
     * double字符化,去掉小数末尾的0
     *
     * @param value         double
     * @param decimalPlaces 保留小数的位数
     * @param def           value为null时返回的值
     */
    public static String double2String(Double value, int decimalPlaces, String def) {

        if (value == null) {
            return def;
        }
        return double2String(value.doubleValue(), decimalPlaces);
    }
}
