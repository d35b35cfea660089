// Stand-in for Kingdee Cosmic kd.bos.openapi.common.util.DataUtil: loose value conversions.
package kd.bos.openapi.common.util;

public class DataUtil {
    public static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    public static boolean x(Object o) {
        if (o == null) return false;
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        String s = o.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

}
