/*
 * Formats numbers as strings with exactly two decimals, rounding half up.
 */
package com.bravimex.common.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额保留两位小数（四舍五入）
 */
public class NumberDecimalUtil {

    public static String keepTwoDecimal(double value) {
        // The double goes through its shortest string form before rounding. For example, 2.675
        // becomes "2.675" and rounds to "2.68", instead of rounding its binary expansion.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String keepTwoDecimal(String value) {
        return keepTwoDecimalNumber(value);
    }

    /** 输入非数字时返回0.00 */
    public static String keepTwoDecimalNumber(String value) {
        try {
            // Both null and non-numeric input throw a RuntimeException here, which yields "0.00".
            // For example, " 3.14159 " gives "3.14".
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }
}
