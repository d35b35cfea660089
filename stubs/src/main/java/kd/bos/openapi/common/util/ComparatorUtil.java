// Stand-in for Kingdee Cosmic kd.bos.openapi.common.util.ComparatorUtil: string comparators.
package kd.bos.openapi.common.util;

import java.util.Comparator;

public class ComparatorUtil {
    public static Comparator<String> getStringComparator() {
        return new Comparator<String>() {
            public int compare(String a, String b) {
                if (a == null) return b == null ? 0 : -1;
                if (b == null) return 1;
                return a.compareTo(b);
            }
        };
    }
}
