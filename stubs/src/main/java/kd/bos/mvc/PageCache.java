// Stand-in for Kingdee Cosmic's page cache of a view (kd.bos.form.IPageCache implementation).
package kd.bos.mvc;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.IPageCache;

public class PageCache implements IPageCache {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public String get(String key) { return values.get(key); }
    public void put(String key, String value) { if (value == null) values.remove(key); else values.put(key, value); }
    public void remove(String key) { values.remove(key); }
    public Map<String, String> getAll() { return new LinkedHashMap<String, String>(values); }
}
