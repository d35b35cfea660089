// Stand-in for Kingdee Cosmic kd.bos.dataentity.utils.StringUtils: null-safe string helpers taking objects.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static final String EMPTY = "";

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

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        return true;
    }

    public static String join(Object[] items, String sep) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; items != null && i < items.length; i++) {
            if (i > 0) b.append(sep);
            b.append(items[i]);
        }
        return b.toString();
    }

    public static String substringAfterLast(String s, String sep) {
        return org.apache.commons.lang3.StringUtils.substringAfterLast(s, sep);
    }
}
