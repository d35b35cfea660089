/*
 * Converts decimal money text into Chinese uppercase words. toChinese parses the text, rounds it
 * to cents and handles the sign and range, then splits the value into an integer string and
 * jiao/fen digits. integerToChinese renders the integer string digit by digit in four-digit
 * sections, and sectionValue tells it whether a whole section is zero so the 万/亿 marks are only
 * written for non-empty sections.
 */
package lbht.basic.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额工具类：人民币金额转中文大写
 */
public class MoneyUtil {
    private static final String[] NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    /**
     * 10^16, so the integer part may have at most 16 digits, which is four sections.
     */
    private static final BigDecimal MAX = new BigDecimal("10000000000000000");

    /**
     * 金额转中文大写，如 1234.56 -> 壹仟贰佰叁拾肆元伍角陆分，100 -> 壹佰元整
     *
     * @param amount 金额文本
     * @return 中文大写金额
     */
    public static String toChinese(String amount) {
        if (amount == null || amount.trim().isEmpty()) {
            return "";
        }
        BigDecimal money;
        try {
            // Digits past the cents are rounded half-up before conversion, so 1.005 is treated as
            // 1.01.
            money = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("金额格式不正确：" + amount);
        }
        StringBuilder sb = new StringBuilder();
        // The sign is written and stripped before the range check, so a negative amount is checked
        // by its magnitude.
        if (money.signum() < 0) {
            sb.append("负");
            money = money.negate();
        }
        if (money.compareTo(MAX) >= 0) {
            throw new IllegalArgumentException("金额超出范围：" + amount);
        }
        String integer = money.setScale(0, RoundingMode.DOWN).toPlainString();
        // For 1234.56 the integer part is "1234", the remainder 0.56 moved two places gives 56, so
        // jiao is 5 and fen is 6.
        int cents = money.subtract(new BigDecimal(integer)).movePointRight(2).intValue();
        int jiao = cents / 10;
        int fen = cents % 10;
        boolean hasInteger = !"0".equals(integer);
        if (hasInteger) {
            sb.append(integerToChinese(integer)).append("元");
        }
        // A zero amount gives 零元整, and a whole amount gives, for example, 100 -> 壹佰元整.
        if (jiao == 0 && fen == 0) {
            if (!hasInteger) {
                sb.append("零元");
            }
            return sb.append("整").toString();
        }
        if (jiao != 0) {
            sb.append(NUMBERS[jiao]).append("角");
        } else if (hasInteger) {
            sb.append("零");
        }
        if (fen != 0) {
            sb.append(NUMBERS[fen]).append("分");
        }
        return sb.toString();
    }

    /**
     * 整数部分转大写：按万、亿分节，连续的零只读一个
     */
    private static String integerToChinese(String integer) {
        int len = integer.length();
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        // i is the digit's power of ten, so the digit is read from the left at index len-1-i; pos
        // is its place within a four-digit section and section counts sections from the low end.
        for (int i = len - 1; i >= 0; i--) {
            int digit = integer.charAt(len - 1 - i) - '0';
            int pos = i % 4;
            int section = i / 4;
            if (digit == 0) {
                // A run of zeros only raises a flag, and one 零 is written before the next non-zero
                // digit; trailing zeros write nothing. For example, 1005 -> 壹仟零伍.
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(NUMBERS[digit]).append(UNITS[pos]);
            }
            // The section mark goes after the section's lowest digit and only if the section is
            // not all zeros: 100000000 gets 亿, but its all-zero 万 section gets no mark.
            if (pos == 0 && section > 0 && sectionValue(integer, section) > 0) {
                if (section == 1) {
                    sb.append("万");
                } else if (section == 2) {
                    sb.append("亿");
                } else {
                    // The top section (digits 13 to 16) reads 万 when a 亿 mark will follow, and 万亿
                    // otherwise. For 10^12 the 亿 section is 0000, so the result is 壹万亿.
                    sb.append(sectionValue(integer, 2) > 0 ? "万" : "万亿");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 取第 section 节（从低位起，每节四位）的数值
     */
    private static int sectionValue(String integer, int section) {
        // end is the exclusive left-based index where the section stops. For "123456", section 1
        // gives end 2 and the substring "12"; end <= 0 means the number has no digits there.
        int end = integer.length() - section * 4;
        if (end <= 0) {
            return 0;
        }
        int start = Math.max(0, end - 4);
        return Integer.parseInt(integer.substring(start, end));
    }
}
