// Stand-in for Kingdee Cosmic kd.bos.dataentity.entity.DynamicObject: a data object of a DynamicObjectType, values by property name.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDException;
import kd.host.Store;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** stand-in: an unresolved base-data reference (its id), resolved from the store on first get. */
    public static final class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        public final Object id;

        public Ref(Object id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return String.valueOf(id);
        }
    }

    private DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty) continue;
            Object def = p instanceof DynamicProperty ? ((DynamicProperty) p).getDefaultValue() : null;
            if (p instanceof kd.bos.entity.property.MuliLangTextProp) {
                values.put(key(p.getName()), def == null ? new OrmLocaleValue() : OrmLocaleValue.of(def));
            } else if (def != null) {
                set(p, def);
            }
        }
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object getPkValue() {
        if (type.getPrimaryKey() == null) return null;
        return get(type.getPrimaryKey());
    }

    // ---------- get ----------
    public Object get(String name) {
        IDataEntityProperty p = type.getProperty(name);
        if (p != null) return get(p);
        return getPath(name);
    }

    public Object get(IDataEntityProperty p) {
        String k = key(p.getName());
        Object v = values.get(k);
        if (p instanceof DynamicCollectionProperty) {
            if (v == null) {
                v = new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType(), this);
                values.put(k, v);
            }
            return v;
        }
        if (v instanceof Ref) {
            DynamicObject r = resolve(p, ((Ref) v).id);
            if (r != null) values.put(k, r);
            return r;
        }
        return v;
    }

    private static DynamicObject resolve(IDataEntityProperty p, Object id) {
        if (!(p instanceof kd.bos.entity.property.BasedataProp)) return null;
        String ref = ((kd.bos.entity.property.BasedataProp) p).getBaseEntityId();
        return ref == null ? null : Store.load(ref, id);
    }

    private Object getPath(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            IDataEntityProperty head = type.getProperty(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicComplexProperty) {
                DynamicObject o = (DynamicObject) get(head);
                return o == null ? null : o.get(rest);
            }
            if (head instanceof DynamicCollectionProperty) {
                DynamicObjectCollection c = (DynamicObjectCollection) get(head);
                return c.isEmpty() ? null : c.get(0).get(rest);
            }
        }
        if (name.toLowerCase(Locale.ROOT).endsWith("_id")) {
            IDataEntityProperty p = type.getProperty(name.substring(0, name.length() - 3));
            if (p instanceof DynamicComplexProperty) return refId(p);
        }
        throw new KDException("实体类型 " + type.getName() + " 中不存在名为 " + name + " 的属性");
    }

    /** the id of the base-data referenced by p (0L when empty). */
    public Object refId(IDataEntityProperty p) {
        Object v = values.get(key(p.getName()));
        if (v instanceof Ref) return ((Ref) v).id;
        if (v instanceof DynamicObject) return ((DynamicObject) v).getPkValue();
        return 0L;
    }

    /** stand-in: the raw stored value (a Ref for an unresolved base-data reference). */
    public Object getRaw(String name) {
        IDataEntityProperty p = type.getProperty(name);
        return p == null ? null : values.get(key(p.getName()));
    }

    // ---------- set ----------
    public void set(String name, Object value) {
        IDataEntityProperty p = type.getProperty(name);
        if (p != null) {
            set(p, value);
            return;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            IDataEntityProperty head = type.getProperty(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicComplexProperty) {
                DynamicObject o = (DynamicObject) get(head);
                if (o != null) o.set(rest, value);
                return;
            }
            if (head instanceof DynamicCollectionProperty) {
                DynamicObjectCollection c = (DynamicObjectCollection) get(head);
                if (!c.isEmpty()) c.get(0).set(rest, value);
                return;
            }
        }
        if (name.toLowerCase(Locale.ROOT).endsWith("_id")) {
            IDataEntityProperty bp = type.getProperty(name.substring(0, name.length() - 3));
            if (bp instanceof DynamicComplexProperty) {
                set(bp, value instanceof DynamicObject ? value : Store.isEmptyId(value) ? null : new Ref(value));
                return;
            }
        }
        throw new KDException("实体类型 " + type.getName() + " 中不存在名为 " + name + " 的属性");
    }

    public void set(IDataEntityProperty p, Object value) {
        String k = key(p.getName());
        if (p instanceof DynamicCollectionProperty) {
            DynamicObjectCollection c = new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType(), this);
            if (value instanceof DynamicObjectCollection && ((DynamicObjectCollection) value).getDynamicObjectType() == c.getDynamicObjectType()) {
                c = (DynamicObjectCollection) value;
            } else if (value != null) {
                Collection<?> items = Store.asCollection(value);
                for (Object item : items) {
                    if (item instanceof DynamicObject && ((DynamicObject) item).getDataEntityType() == c.getDynamicObjectType()) {
                        c.add((DynamicObject) item);
                    } else if (p instanceof kd.bos.entity.property.MulBasedataProp) {
                        DynamicObject row = new DynamicObject(c.getDynamicObjectType());
                        if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty("fbasedataid")) item = ((DynamicObject) item).getRaw("fbasedataid");
                        row.set("fbasedataid", item);
                        c.add(row);
                    } else if (item instanceof Map) {
                        c.add(Store.rowFromJson(c.getDynamicObjectType(), (Map<?, ?>) item));
                    } else if (item instanceof DynamicObject) {
                        DynamicObject src = (DynamicObject) item, row = new DynamicObject(c.getDynamicObjectType());
                        for (IDataEntityProperty rp : c.getDynamicObjectType().getProperties())
                            if (src.containsProperty(rp.getName())) row.set(rp, src.get(rp.getName()));
                        c.add(row);
                    }
                }
            }
            values.put(k, c);
            return;
        }
        if (p instanceof DynamicComplexProperty) {
            if (value == null || value instanceof DynamicObject || value instanceof Ref) values.put(k, value);
            else if (Store.isEmptyId(value)) values.put(k, null);
            else values.put(k, new Ref(value));
            return;
        }
        values.put(k, Store.convert(p, value));
    }

    // ---------- typed getters ----------
    public String getString(String name) {
        Object v = get(name);
        if (v == null) return null;
        if (v instanceof DynamicObject) return String.valueOf(((DynamicObject) v).getPkValue());
        if (v instanceof Date) return Store.formatDate((Date) v);
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        return v.toString();
    }

    public long getLong(String name) {
        return Store.toLong(get(name));
    }

    public int getInt(String name) {
        return (int) Store.toLong(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return Store.toDecimal(get(name));
    }

    public boolean getBoolean(String name) {
        return Store.toBoolean(get(name));
    }

    public Date getDate(String name) {
        return Store.toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        if (v == null) return new LocaleString();
        if (v instanceof LocaleString) return (LocaleString) v;
        return new LocaleString(v.toString());
    }

    @Override
    public String toString() {
        return type.getName() + "[" + getPkValue() + "]";
    }
}
