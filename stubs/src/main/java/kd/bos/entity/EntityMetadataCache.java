// Stand-in for Kingdee Cosmic kd.bos.entity.EntityMetadataCache: entity types built from the metadata JSON.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.*;
import kd.bos.exception.KDException;
import kd.host.Meta;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    /**
     * Types are built here from the JSON that Meta.form returns, and nothing ever removes them
     * from CACHE. The platform's cache loads the form metadata that the platform itself stores
     * instead.
     */
    public static MainEntityType getDataEntityType(String entityNumber) {
        MainEntityType t = CACHE.get(entityNumber);
        if (t != null) return t;
        JSONObject f = Meta.form(entityNumber);
        if (f == null) throw new KDException("实体 " + entityNumber + " 的元数据不存在");
        String other = f.getString("entityId");
        if (other != null && !other.equals(entityNumber)) {
            t = getDataEntityType(other);
            CACHE.put(entityNumber, t);
            return t;
        }
        synchronized (CACHE) {
            t = CACHE.get(entityNumber);
            if (t == null) {
                t = build(entityNumber, f);
                CACHE.put(entityNumber, t);
            }
        }
        return t;
    }

    private static MainEntityType build(String id, JSONObject f) {
        String mt = f.getString("modelType");
        MainEntityType t = "bill".equals(mt) ? new BillEntityType(id) : "basedata".equals(mt) ? new BasedataEntityType(id) : new MainEntityType(id);
        t.setModelType(mt);
        if (f.getString("appId") != null) t.setAppId(f.getString("appId"));
        PKFieldProp pk = new PKFieldProp("string".equals(f.getString("pkType")));
        t.addProperty(pk);
        t.setPrimaryKey(pk);
        fill(t, f, false);
        return t;
    }

    private static void fill(DynamicObjectType t, JSONObject f, boolean entry) {
        JSONObject fields = f.getJSONObject("fields");
        if (fields != null) for (String name : fields.keySet()) t.addProperty(field(name, fields.get(name)));
        JSONObject entries = f.getJSONObject("entries");
        if (entries != null) {
            for (String name : entries.keySet()) {
                JSONObject e = entries.getJSONObject(name);
                EntryType et = new EntryType(name);
                LongProp pk = new LongProp();
                pk.setName("id");
                pk.setDbType(java.sql.Types.BIGINT);
                et.addProperty(pk);
                et.setPrimaryKey(pk);
                if (e != null) fill(et, e, true);
                EntryProp p = entry ? new SubEntryProp() : new EntryProp();
                p.setName(name);
                p.setItemType(et);
                if (e != null && e.getString("caption") != null) p.setDisplayName(new LocaleString(e.getString("caption")));
                t.addProperty(p);
            }
        }
    }

    /** stand-in: the property for one metadata field spec ("text" or {"type": ..., options}). */
    public static DynamicProperty field(String name, Object specObj) {
        JSONObject spec;
        if (specObj instanceof JSONObject) spec = (JSONObject) specObj;
        else {
            spec = new JSONObject();
            spec.put("type", specObj == null ? "text" : String.valueOf(specObj));
        }
        String type = spec.getString("type") == null ? "text" : spec.getString("type").toLowerCase();
        DynamicProperty p;
        switch (type) {
            case "decimal": case "price": case "qty": p = new DecimalProp(); break;
            case "amount": p = new AmountProp(); break;
            case "date": p = new DateProp(); break;
            case "datetime": case "time": p = new DateTimeProp(); break;
            case "boolean": case "checkbox": p = new BooleanProp(); break;
            case "integer": case "int": p = new IntegerProp(); break;
            case "long": p = new LongProp(); break;
            case "combo": case "mulcombo": {
                ComboProp c = new ComboProp();
                JSONObject items = spec.getJSONObject("items");
                if (items != null) for (String k : items.keySet()) c.addItem(k, items.getString(k));
                p = c;
                break;
            }
            case "muliltext": p = new MuliLangTextProp(); break;
            case "basedata": case "org": case "user": case "parent": case "assistant": {
                BasedataProp b = "org".equals(type) ? new OrgProp() : "user".equals(type) ? new UserProp()
                        : "parent".equals(type) ? new ParentBasedataProp() : new BasedataProp();
                String ref = spec.getString("ref");
                if (ref == null) ref = "org".equals(type) ? "bos_org" : "user".equals(type) ? "bos_user" : "bos_assistantdata_detail";
                b.setBaseEntityId(ref);
                p = b;
                break;
            }
            case "mulbasedata": {
                MulBasedataProp m = new MulBasedataProp();
                String ref = spec.getString("ref");
                m.setBaseEntityId(ref);
                DynamicObjectType rt = new EntityType(name);
                LongProp pk = new LongProp();
                pk.setName("pkid");
                rt.addProperty(pk);
                rt.setPrimaryKey(pk);
                BasedataProp b = new BasedataProp();
                b.setName("fbasedataid");
                b.setBaseEntityId(ref);
                rt.addProperty(b);
                m.setItemType(rt);
                p = m;
                break;
            }
            default: p = new TextProp(); p.setKind(type); break;
        }
        p.setName(name);
        if (spec.getString("caption") != null) p.setDisplayName(new LocaleString(spec.getString("caption")));
        if (spec.containsKey("default")) p.setDefaultValue(spec.get("default"));
        return p;
    }
}
