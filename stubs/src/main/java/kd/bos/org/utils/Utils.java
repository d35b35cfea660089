// Stand-in for Kingdee Cosmic kd.bos.org.utils.Utils: collection checks.
package kd.bos.org.utils;

import java.util.Collection;

public class Utils {
    public static boolean isListEmpty(Collection<?> c) { return c == null || c.isEmpty(); }

}
