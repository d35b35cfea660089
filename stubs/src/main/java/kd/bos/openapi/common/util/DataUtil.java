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

    public static int i(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try { return o == null ? 0 : Integer.parseInt(o.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    public static long l(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null ? 0L : Long.parseLong(o.toString().trim()); } catch (NumberFormatException e) { return 0L; }
    }
}
