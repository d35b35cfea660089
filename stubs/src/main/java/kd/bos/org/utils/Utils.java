// Stand-in for Kingdee Cosmic kd.bos.org.utils.Utils: collection checks.
package kd.bos.org.utils;

import java.util.Collection;
import java.util.Map;

public class Utils {
    public static boolean isListEmpty(Collection<?> c) { return c == null || c.isEmpty(); }

    public static boolean isListNotEmpty(Collection<?> c) { return !isListEmpty(c); }

    public static boolean isMapEmpty(Map<?, ?> m) { return m == null || m.isEmpty(); }
}
