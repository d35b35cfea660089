// Stand-in for Kingdee Cosmic kd.bos.dataentity.resource.ResManager: localized text with {0}-style arguments.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String system, Object... args) {
        if (text == null || args == null || args.length == 0) return text;
        String s = text;
        for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
        if (s.contains("%")) {
            try {
                s = String.format(s, args);
            } catch (RuntimeException e) {
                // not a format string
            }
        }
        return s;
    }
}
