// Stand-in for Kingdee Cosmic kd.bos.openapi.common.util.StringUtil: string checks.
package kd.bos.openapi.common.util;

public class StringUtil {
    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    public static boolean isNotEmpty(String s) { return !isEmpty(s); }

    public static int countMatches(String s, char c) {
        if (s == null) return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) n++;
        return n;
    }
}
