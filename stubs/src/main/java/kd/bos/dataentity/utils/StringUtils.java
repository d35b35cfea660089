// Stand-in for Kingdee Cosmic kd.bos.dataentity.utils.StringUtils: null-safe string helpers taking objects.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isBlank(Object o) {
        return o == null || o.toString().trim().isEmpty();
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

    public static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    public static String substringAfterLast(String s, String sep) {
        return org.apache.commons.lang3.StringUtils.substringAfterLast(s, sep);
    }
}
