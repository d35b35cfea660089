// Stand-in for Kingdee Cosmic kd.bos.form.IPageCache: per-page string cache.
package kd.bos.form;

import java.util.Map;

public interface IPageCache {
    String get(String key);
    void put(String key, String value);
    void remove(String key);
    Map<String, String> getAll();
}
