// Stand-in for Kingdee Cosmic kd.bos.util.StringUtils: null-safe string helpers.
package kd.bos.util;

public class StringUtils {
    public static boolean isBlank(Object o) {
        return kd.bos.dataentity.utils.StringUtils.isBlank(o);
    }

    public static boolean isNotBlank(Object o) {
        return !isBlank(o);
    }

    public static boolean isEmpty(Object s) {
        return s == null || s.toString().isEmpty();
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNumeric(String s) {
        return kd.bos.dataentity.utils.StringUtils.isNumeric(s);
    }

    public static String substringAfterLast(String s, String sep) {
        return org.apache.commons.lang3.StringUtils.substringAfterLast(s, sep);
    }

    public static String join(Object[] items, String sep) {
        return kd.bos.dataentity.utils.StringUtils.join(items, sep);
    }
}
