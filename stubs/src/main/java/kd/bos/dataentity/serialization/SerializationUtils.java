// Stand-in for Kingdee Cosmic kd.bos.dataentity.serialization.SerializationUtils: JSON (de)serialization, QFilter included.
package kd.bos.dataentity.serialization;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class SerializationUtils {
    public static String toJsonString(Object o) {
        return JSON.toJSONString(prepare(o));
    }

    private static Object prepare(Object o) {
        if (o instanceof QFilter) return ((QFilter) o).toJSON();
        if (o instanceof QFilter[]) {
            JSONArray a = new JSONArray();
            for (QFilter f : (QFilter[]) o) a.add(f == null ? null : f.toJSON());
            return a;
        }
        if (o instanceof DynamicObject) return Store.toJson((DynamicObject) o);
        if (o instanceof java.util.Collection && !((java.util.Collection<?>) o).isEmpty() && ((java.util.Collection<?>) o).iterator().next() instanceof QFilter) {
            JSONArray a = new JSONArray();
            for (Object f : (java.util.Collection<?>) o) a.add(prepare(f));
            return a;
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJsonString(String s, Class<T> c) {
        if (s == null) return null;
        if (c == QFilter.class) return (T) QFilter.fromJSON(JSON.parseObject(s));
        if (c == QFilter[].class) {
            JSONArray a = JSON.parseArray(s);
            QFilter[] fs = new QFilter[a.size()];
            for (int i = 0; i < fs.length; i++) fs[i] = a.get(i) == null ? null : QFilter.fromJSON(a.getJSONObject(i));
            return (T) fs;
        }
        return JSON.parseObject(s, c);
    }

    public static <T> List<T> fromJsonStringToList(String s, Class<T> c) {
        if (s == null) return null;
        if (c == QFilter.class) {
            JSONArray a = JSON.parseArray(s);
            List<T> l = new java.util.ArrayList<>();
            for (int i = 0; i < a.size(); i++) l.add(c.cast(QFilter.fromJSON(a.getJSONObject(i))));
            return l;
        }
        return JSON.parseArray(s, c);
    }

}
