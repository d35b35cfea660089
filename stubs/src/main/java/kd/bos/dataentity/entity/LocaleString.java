// Stand-in for Kingdee Cosmic kd.bos.dataentity.entity.LocaleString: multi-language text (language -> text).
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
    public static final String ZH_CN = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public static LocaleString fromMap(java.util.Map<String, String> map) {
        LocaleString s = new LocaleString();
        if (map != null) s.putAll(map);
        return s;
    }

    /**
     * Reads only the zh_CN entry. When that entry is missing, it falls back to whichever value the
     * HashMap iterates first, and that order is unspecified. The platform's class reads the text
     * for the current user's language instead.
     */
    public String getLocaleValue() {
        String v = get(ZH_CN);
        if (v == null && !isEmpty()) v = values().iterator().next();
        return v;
    }

    /**
     * Always writes under zh_CN, while the platform's class writes under the current user's
     * language.
     */
    public void setLocaleValue(String value) {
        put(ZH_CN, value);
    }

    public String getLocaleValue_zh_CN() {
        return get(ZH_CN);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
