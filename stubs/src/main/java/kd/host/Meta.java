// Stand-in host internals: reads classpath metadata/<id>.json, applies "extends" and adds the standard fields of each modelType.
package kd.host;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public class Meta {
    private static final Map<String, JSONObject> CACHE = new ConcurrentHashMap<>();
    private static final JSONObject NONE = new JSONObject();

    /** merged metadata of form/entity id (extends applied, standard fields added); a copy; null if no such file. */
    public static JSONObject form(String id) {
        JSONObject f = cached(id);
        // keep null values: toolbar items without an operation ("fxyz_check_qys": null) must stay items
        return f == null ? null : (JSONObject) JSON.parse(JSON.toJSONString(f, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue), Feature.OrderedField);
    }

    public static boolean exists(String id) {
        return cached(id) != null;
    }

    /** the modelType of id: bill, basedata or dynamic (null if no such file). */
    public static String modelType(String id) {
        JSONObject f = cached(id);
        return f == null ? null : f.getString("modelType");
    }

    static JSONObject cached(String id) {
        if (id == null) return null;
        JSONObject f = CACHE.get(id);
        if (f == null) {
            JSONObject merged = merged(id, 0);
            f = merged == null ? NONE : withStandardFields(merged);
            CACHE.put(id, f);
        }
        return f == NONE ? null : f;
    }

    public static JSONObject raw(String id) {
        String path = "metadata/" + id + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Meta.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return null;
            return JSON.parseObject(IOUtils.toString(in, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (Exception e) {
            throw new IllegalStateException("bad metadata " + path + ": " + e.getMessage(), e);
        }
    }

    private static JSONObject merged(String id, int depth) {
        JSONObject own = raw(id);
        if (own == null) return null;
        String parentId = own.getString("extends");
        if (parentId == null || depth > 10) return own;
        JSONObject parent = merged(parentId, depth + 1);
        if (parent == null) throw new IllegalStateException("metadata " + id + " extends unknown " + parentId);
        parent.remove("abstract");
        merge(parent, own);
        parent.put("id", own.getString("id") == null ? id : own.getString("id"));
        return parent;
    }

    /** deep merge of child into base: objects merge by key, plugin lists append, anything else is replaced. */
    static void merge(JSONObject base, JSONObject child) {
        for (Map.Entry<String, Object> e : child.entrySet()) {
            Object old = base.get(e.getKey());
            Object v = e.getValue();
            if (old instanceof JSONObject && v instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) v);
            } else if (old instanceof JSONArray && v instanceof JSONArray && e.getKey().toLowerCase().endsWith("plugins")) {
                JSONArray a = new JSONArray();
                a.addAll((JSONArray) old);
                for (Object o : (JSONArray) v) if (!a.contains(o)) a.add(o);
                base.put(e.getKey(), a);
            } else {
                base.put(e.getKey(), v);
            }
        }
    }

    private static JSONObject withStandardFields(JSONObject f) {
        String mt = f.getString("modelType");
        if (mt == null) {
            mt = "dynamic";
            f.put("modelType", mt);
        }
        JSONObject std = new JSONObject(true);
        if ("bill".equals(mt)) {
            std.put("billno", "text");
            std.put("billstatus", combo("A", "暂存", "B", "已提交", "C", "已审核", "A"));
            std.put("creator", ref("user", "bos_user"));
            std.put("modifier", ref("user", "bos_user"));
            std.put("auditor", ref("user", "bos_user"));
            std.put("auditdate", "datetime");
            std.put("modifytime", "datetime");
            std.put("createtime", "datetime");
        } else if ("basedata".equals(mt)) {
            std.put("number", "text");
            std.put("name", "muliltext");
            std.put("status", combo("A", "暂存", "B", "已提交", "C", "已审核", "A"));
            JSONObject en = combo("0", "禁用", "1", "可用", null, null, "1");
            std.put("enable", en);
            std.put("creator", ref("user", "bos_user"));
            std.put("modifier", ref("user", "bos_user"));
            std.put("createtime", "datetime");
            std.put("modifytime", "datetime");
            if (f.getBooleanValue("tree")) {
                JSONObject p = ref("parent", f.getString("id"));
                std.put("parent", p);
                std.put("level", "integer");
                std.put("isleaf", "boolean");
                std.put("longnumber", "text");
            }
        }
        JSONObject fields = f.getJSONObject("fields");
        if (fields != null) for (Map.Entry<String, Object> e : fields.entrySet()) std.put(e.getKey(), e.getValue());
        f.put("fields", std);
        JSONObject entries = f.getJSONObject("entries");
        if (entries != null) for (String k : entries.keySet()) entryStd(entries.getJSONObject(k));
        return f;
    }

    private static void entryStd(JSONObject entry) {
        if (entry == null) return;
        JSONObject std = new JSONObject(true);
        std.put("seq", "integer");
        JSONObject fields = entry.getJSONObject("fields");
        if (fields != null) for (Map.Entry<String, Object> e : fields.entrySet()) std.put(e.getKey(), e.getValue());
        entry.put("fields", std);
        JSONObject subs = entry.getJSONObject("entries");
        if (subs != null) for (String k : subs.keySet()) entryStd(subs.getJSONObject(k));
    }

    private static JSONObject combo(String k1, String v1, String k2, String v2, String k3, String v3, String def) {
        JSONObject c = new JSONObject(true);
        c.put("type", "combo");
        JSONObject items = new JSONObject(true);
        items.put(k1, v1);
        items.put(k2, v2);
        if (k3 != null) items.put(k3, v3);
        c.put("items", items);
        c.put("default", def);
        return c;
    }

    private static JSONObject ref(String type, String ref) {
        JSONObject c = new JSONObject(true);
        c.put("type", type);
        c.put("ref", ref);
        return c;
    }
}
