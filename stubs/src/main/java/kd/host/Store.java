// Stand-in host internals: the one in-memory data store of the JVM (records, ids, seeding, value conversion, paths and queries).
package kd.host;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.CodeRuleServiceHelper;

public class Store {
    private static final Map<String, LinkedHashMap<String, DynamicObject>> DATA = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    // ---------- ids ----------
    public static long newId() {
        return IDS.incrementAndGet();
    }

    private static void bumpId(Object id) {
        if (id instanceof Number || (id instanceof String && ((String) id).matches("\\d{1,18}"))) {
            long v = toLong(id);
            long cur;
            while ((cur = IDS.get()) < v && !IDS.compareAndSet(cur, v)) { }
        }
    }

    public static boolean isEmptyId(Object id) {
        if (id == null) return true;
        if (id instanceof Number) return ((Number) id).longValue() == 0L && !(id instanceof BigDecimal && ((BigDecimal) id).signum() != 0);
        if (id instanceof DynamicObject) return false;
        String s = String.valueOf(id).trim();
        return s.isEmpty() || s.equals("0");
    }

    private static String pkKey(Object pk) {
        if (pk instanceof DynamicObject) pk = ((DynamicObject) pk).getPkValue();
        if (pk instanceof Number) return String.valueOf(((Number) pk).longValue());
        return pk == null ? "" : String.valueOf(pk).trim();
    }

    /** the stored entity of a form id (a form's metadata "entityId" points at another entity's records). */
    public static String canonical(String entity) {
        if (entity == null || !Meta.exists(entity)) return entity;
        JSONObject f = Meta.cached(entity);
        String other = f == null ? null : f.getString("entityId");
        return other == null || other.equals(entity) ? entity : canonical(other);
    }

    private static LinkedHashMap<String, DynamicObject> table(String entity) {
        LinkedHashMap<String, DynamicObject> t = DATA.get(entity);
        if (t == null) {
            t = new LinkedHashMap<>();
            DATA.put(entity, t);
        }
        return t;
    }

    // ---------- records ----------
    /** deep copy into the store; assigns ids (also entry rows), bill number, creator/time; marks o fromDatabase; returns o. */
    public static synchronized DynamicObject save(DynamicObject o) {
        DynamicObjectType t = o.getDataEntityType();
        if (!(t instanceof MainEntityType)) throw new KDException("不能保存 " + t.getName() + " 的查询结果行");
        IDataEntityProperty pkp = t.getPrimaryKey();
        Object pk = o.getPkValue();
        if (isEmptyId(pk)) {
            long id = newId();
            o.set(pkp, pkp.getPropertyType() == String.class ? String.valueOf(id) : (Object) id);
        } else bumpId(pk);
        assignRowIds(o);
        Date now = new Timestamp(System.currentTimeMillis());
        long user = RequestContext.get().getCurrUserId();
        if (has(t, "billno") && isBlankValue(o.get("billno")) && "bill".equals(((MainEntityType) t).getModelType()))
            o.set("billno", CodeRuleServiceHelper.getNumber(t.getName(), o, null));
        if (has(t, "createtime") && o.get("createtime") == null) o.set("createtime", now);
        if (has(t, "creator") && isEmptyId(o.refId(t.getProperty("creator"))) && user != 0) o.set("creator", user);
        if (has(t, "modifytime")) o.set("modifytime", now);
        if (has(t, "modifier") && user != 0) o.set("modifier", user);
        table(t.getName()).put(pkKey(o.getPkValue()), copy(o, true));
        markFromDatabase(o);
        return o;
    }

    private static boolean has(DynamicObjectType t, String name) {
        return t.getProperty(name) != null;
    }

    private static void assignRowIds(DynamicObject o) {
        for (IDataEntityProperty p : o.getDataEntityType().getProperties()) {
            if (!(p instanceof DynamicCollectionProperty)) continue;
            for (DynamicObject row : (DynamicObjectCollection) o.get(p)) {
                IDataEntityProperty rpk = row.getDataEntityType().getPrimaryKey();
                if (rpk != null && isEmptyId(row.get(rpk))) row.set(rpk, newId());
                else if (rpk != null) bumpId(row.get(rpk));
                assignRowIds(row);
            }
        }
    }

    private static void markFromDatabase(DynamicObject o) {
        o.getDataEntityState().setFromDatabase(true);
        for (IDataEntityProperty p : o.getDataEntityType().getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                Object v = o.getRaw(p.getName());
                if (v instanceof DynamicObjectCollection) for (DynamicObject row : (DynamicObjectCollection) v) markFromDatabase(row);
            }
        }
    }

    /** a fresh copy of the stored record (base-data references resolve from the store when read), null if none. */
    public static synchronized DynamicObject load(String entity, Object pk) {
        if (entity == null || isEmptyId(pk)) return null;
        LinkedHashMap<String, DynamicObject> t = DATA.get(canonical(entity));
        DynamicObject s = t == null ? null : t.get(pkKey(pk));
        if (s == null) return null;
        DynamicObject c = copy(s, false);
        markFromDatabase(c);
        return c;
    }

    /** fresh copies of all records of entity, in insertion order. */
    public static synchronized List<DynamicObject> all(String entity) {
        List<DynamicObject> l = new ArrayList<>();
        LinkedHashMap<String, DynamicObject> t = DATA.get(canonical(entity));
        if (t != null) for (DynamicObject s : t.values()) {
            DynamicObject c = copy(s, false);
            markFromDatabase(c);
            l.add(c);
        }
        return l;
    }

    public static synchronized void delete(String entity, Object pk) {
        LinkedHashMap<String, DynamicObject> t = DATA.get(canonical(entity));
        if (t != null) t.remove(pkKey(pk));
    }

    public static synchronized void clear() {
        DATA.clear();
    }

    /** deep copy; forStore turns base-data objects into id references. */
    public static DynamicObject copy(DynamicObject o, boolean forStore) {
        DynamicObject c = new DynamicObject(o.getDataEntityType());
        for (IDataEntityProperty p : o.getDataEntityType().getProperties()) {
            Object v = o.getRaw(p.getName());
            if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection src = (DynamicObjectCollection) o.get(p);
                DynamicObjectCollection dst = (DynamicObjectCollection) c.get(p);
                for (DynamicObject row : src) dst.add(copy(row, forStore));
            } else if (p instanceof DynamicComplexProperty) {
                if (v instanceof DynamicObject && forStore) v = isEmptyId(((DynamicObject) v).getPkValue()) ? null : new DynamicObject.Ref(((DynamicObject) v).getPkValue());
                c.set(p, v);
            } else {
                if (v instanceof OrmLocaleValue) v = OrmLocaleValue.of(v);
                else if (v instanceof LocaleString) v = LocaleString.fromMap((LocaleString) v);
                else if (v instanceof Timestamp) v = new Timestamp(((Timestamp) v).getTime());
                else if (v instanceof Date) v = new Date(((Date) v).getTime());
                c.set(p, v);
            }
        }
        c.getDataEntityState().setFromDatabase(o.getDataEntityState().getFromDatabase());
        return c;
    }

    // ---------- seeding ----------
    /** {"entity": [ {field: value, entry: [rows], basedata: id, mulbasedata: [ids], date: "yyyy-MM-dd[ HH:mm:ss]"} ]} */
    public static synchronized void seed(JSONObject data) {
        for (String entity : data.keySet()) {
            MainEntityType t = EntityMetadataCache.getDataEntityType(entity);
            JSONArray rows = data.getJSONArray(entity);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                DynamicObject o = rowFromJson(t, rows.getJSONObject(i));
                Object pk = o.getPkValue();
                if (isEmptyId(pk)) {
                    long id = newId();
                    o.set(t.getPrimaryKey(), t.getPrimaryKey().getPropertyType() == String.class ? String.valueOf(id) : (Object) id);
                } else bumpId(pk);
                assignRowIds(o);
                if (has(t, "billno") && isBlankValue(o.get("billno")) && "bill".equals(t.getModelType()))
                    o.set("billno", CodeRuleServiceHelper.getNumber(entity, o, null));
                table(t.getName()).put(pkKey(o.getPkValue()), copy(o, true));
            }
        }
    }

    /** a new object of type t with the values of a JSON row (entries as arrays of rows, base data by id). */
    public static DynamicObject rowFromJson(DynamicObjectType t, Map<?, ?> row) {
        DynamicObject o = new DynamicObject(t);
        for (Map.Entry<?, ?> e : row.entrySet()) {
            String k = String.valueOf(e.getKey());
            IDataEntityProperty p = t.getProperty(k);
            if (p == null && !k.toLowerCase(Locale.ROOT).endsWith("_id"))
                throw new KDException("seed: 实体 " + t.getName() + " 没有字段 " + k);
            if (p instanceof EntryProp && !(p instanceof MulBasedataProp)) {
                DynamicObjectCollection c = (DynamicObjectCollection) o.get(p);
                int seq = 1;
                for (Object r : asCollection(e.getValue())) {
                    DynamicObject ro = rowFromJson(c.getDynamicObjectType(), (Map<?, ?>) r);
                    if (ro.containsProperty("seq") && ro.getInt("seq") == 0) ro.set("seq", seq);
                    seq++;
                    c.add(ro);
                }
            } else if (p != null) {
                o.set(p, convert(p, e.getValue()));
            } else {
                o.set(k, e.getValue());
            }
        }
        return o;
    }

    // ---------- conversion ----------
    /** raw JSON/text -> the typed value of property p (base data: DynamicObject from the store or an id reference; mulbasedata: ids). */
    public static Object convert(IDataEntityProperty p, Object raw) {
        String kind = p instanceof DynamicProperty ? ((DynamicProperty) p).getKind() : "text";
        if (raw instanceof String && "null".equals(raw) && !"text".equals(kind)) raw = null;
        if (p instanceof DynamicComplexProperty) {
            if (raw == null || raw instanceof DynamicObject || raw instanceof DynamicObject.Ref) return raw;
            if (isEmptyId(raw)) return null;
            Object id = normalizeId(raw);
            if (p instanceof BasedataProp) {
                DynamicObject r = load(((BasedataProp) p).getBaseEntityId(), id);
                if (r != null) return r;
            }
            return new DynamicObject.Ref(id);
        }
        if (p instanceof MulBasedataProp) {
            List<Object> ids = new ArrayList<>();
            if (raw instanceof String) raw = Arrays.asList(((String) raw).split(","));
            for (Object item : asCollection(raw)) ids.add(item instanceof DynamicObject ? item : normalizeId(item));
            return ids.toArray();
        }
        if (p instanceof DynamicCollectionProperty) return raw;
        switch (kind) {
            case "pk":
                if (p.getPropertyType() == String.class) return raw == null ? "" : String.valueOf(raw);
                return raw == null ? 0L : toLong(raw);
            case "long": return toLong(raw);
            case "integer": return (int) toLong(raw);
            case "decimal": case "amount": return raw == null ? null : toDecimal(raw);
            case "boolean": return toBoolean(raw);
            case "date": case "datetime": {
                Date d = toDate(raw);
                return d == null ? null : new Timestamp(d.getTime());
            }
            case "muliltext":
                return raw instanceof OrmLocaleValue ? raw : OrmLocaleValue.of(raw);
            case "combo": {
                if (raw == null) return null;
                String s = raw instanceof Boolean ? ((Boolean) raw ? "1" : "0") : raw instanceof BigDecimal ? ((BigDecimal) raw).toPlainString() : String.valueOf(raw);
                ComboProp c = (ComboProp) p;
                if (!c.getItems().isEmpty() && !c.getItems().containsKey(s) && c.getValueByCaption(s) != null) s = c.getValueByCaption(s);
                return s;
            }
            default:
                if (raw == null || raw instanceof String) return raw;
                if (raw instanceof DynamicObject) return String.valueOf(((DynamicObject) raw).getPkValue());
                if (raw instanceof Date) return formatDate((Date) raw);
                if (raw instanceof BigDecimal) return ((BigDecimal) raw).toPlainString();
                return raw.toString();
        }
    }

    private static Object normalizeId(Object raw) {
        if (raw instanceof DynamicObject.Ref) return ((DynamicObject.Ref) raw).id;
        if (raw instanceof Map && ((Map<?, ?>) raw).containsKey("id")) return normalizeId(((Map<?, ?>) raw).get("id"));
        if (raw instanceof Number) return ((Number) raw).longValue();
        String s = String.valueOf(raw).trim();
        if (s.matches("-?\\d{1,18}")) return Long.valueOf(s);
        return s;
    }

    public static Collection<?> asCollection(Object v) {
        if (v == null) return Collections.emptyList();
        if (v instanceof Collection) return (Collection<?>) v;
        if (v.getClass().isArray()) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) l.add(Array.get(v, i));
            return l;
        }
        return Collections.singletonList(v);
    }

    public static long toLong(Object v) {
        if (v == null) return 0L;
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof DynamicObject) return toLong(((DynamicObject) v).getPkValue());
        if (v instanceof DynamicObject.Ref) return toLong(((DynamicObject.Ref) v).id);
        if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
        if (v instanceof Date) return ((Date) v).getTime();
        String s = v.toString().trim();
        if (s.isEmpty()) return 0L;
        return new BigDecimal(s).longValue();
    }

    public static BigDecimal toDecimal(Object v) {
        if (v == null) return null;
        if (v instanceof BigDecimal) return (BigDecimal) v;
        if (v instanceof Double || v instanceof Float) return BigDecimal.valueOf(((Number) v).doubleValue());
        if (v instanceof Number) return BigDecimal.valueOf(((Number) v).longValue());
        if (v instanceof Boolean) return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        String s = v.toString().trim().replace(",", "");
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    public static boolean toBoolean(Object v) {
        if (v == null) return false;
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        String s = v.toString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y");
    }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd"};

    public static Date toDate(Object v) {
        if (v == null) return null;
        if (v instanceof Date) return (Date) v;
        if (v instanceof Number) return new Date(((Number) v).longValue());
        if (v instanceof Calendar) return ((Calendar) v).getTime();
        String s = v.toString().trim();
        if (s.isEmpty()) return null;
        if (s.equalsIgnoreCase("now")) return new Date();
        if (s.equalsIgnoreCase("today")) return toDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (s.matches("\\d{10,}")) return new Date(Long.parseLong(s));
        if (s.length() > 19 && s.charAt(10) == ' ') s = s.substring(0, 19);
        for (String f : DATE_FORMATS) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                java.text.ParsePosition pp = new java.text.ParsePosition(0);
                Date d = df.parse(s, pp);
                if (d != null && pp.getIndex() == s.length()) return d;
            } catch (RuntimeException e) {
                // next format
            }
        }
        throw new KDException("不是日期: " + s);
    }

    public static String formatDate(Date d) {
        if (d == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
        return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(d);
    }

    public static boolean isBlankValue(Object v) {
        return v == null || (v instanceof String && ((String) v).trim().isEmpty())
                || (v instanceof LocaleString && isBlankValue(((LocaleString) v).getLocaleValue()));
    }

    // ---------- comparing ----------
    /** the value a filter compares: base data -> its id, multi-language text -> its text. */
    public static Object comparable(Object v) {
        if (v instanceof DynamicObject) return ((DynamicObject) v).getPkValue();
        if (v instanceof DynamicObject.Ref) return ((DynamicObject.Ref) v).id;
        if (v instanceof LocaleString) return ((LocaleString) v).getLocaleValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        return v;
    }

    public static boolean isNullValue(Object v) {
        return isBlankValue(comparable(v));
    }

    public static boolean looseEquals(Object a, Object b) {
        a = comparable(a);
        b = comparable(b);
        if (a == null || b == null) return a == null && b == null;
        if (a instanceof Boolean || b instanceof Boolean) return toBoolean(a) == toBoolean(b);
        if (a instanceof Date || b instanceof Date) {
            try {
                return toDate(a).getTime() == toDate(b).getTime();
            } catch (RuntimeException e) {
                return false;
            }
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return toDecimal(a).compareTo(toDecimal(b)) == 0;
            } catch (RuntimeException e) {
                return String.valueOf(a).equals(String.valueOf(b));
            }
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    public static int looseCompare(Object a, Object b) {
        a = comparable(a);
        b = comparable(b);
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Date || b instanceof Date) return toDate(a).compareTo(toDate(b));
        if (a instanceof Number || b instanceof Number) {
            try {
                return toDecimal(a).compareTo(toDecimal(b));
            } catch (RuntimeException e) {
                // compare as text
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) return Boolean.compare(toBoolean(a), toBoolean(b));
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    // ---------- paths ----------
    /** the values at a dotted path of o (several through entries / multi base data; null for none). ctx fixes entry rows by path. */
    public static List<Object> values(DynamicObject o, String path, Map<String, DynamicObject> ctx) {
        List<Object> cur = new ArrayList<>();
        cur.add(o);
        String[] segs = path.trim().split("\\.");
        String prefix = "";
        for (int i = 0; i < segs.length; i++) {
            String seg = segs[i];
            boolean last = i == segs.length - 1;
            prefix = prefix.isEmpty() ? seg : prefix + "." + seg;
            List<Object> next = new ArrayList<>();
            for (Object x : cur) {
                if (!(x instanceof DynamicObject)) {
                    next.add(null);
                    continue;
                }
                DynamicObject d = (DynamicObject) x;
                IDataEntityProperty p = d.getDataEntityType().getProperty(seg);
                if (p == null) {
                    if (last && seg.toLowerCase(Locale.ROOT).endsWith("_id")) {
                        IDataEntityProperty bp = d.getDataEntityType().getProperty(seg.substring(0, seg.length() - 3));
                        if (bp instanceof DynamicComplexProperty) {
                            next.add(d.refId(bp));
                            continue;
                        }
                    }
                    throw new KDException("实体 " + d.getDataEntityType().getName() + " 中不存在属性 " + seg + " (" + path + ")");
                }
                if (p instanceof DynamicCollectionProperty) {
                    List<DynamicObject> rows = new ArrayList<>();
                    if (ctx != null && ctx.containsKey(prefix)) {
                        rows.add(ctx.get(prefix));
                    } else rows.addAll((DynamicObjectCollection) d.get(p));
                    if (rows.isEmpty()) next.add(null);
                    for (DynamicObject r : rows) {
                        if (!last || r == null) next.add(r);
                        else if (p instanceof MulBasedataProp) next.add(r.refId(r.getDataEntityType().getProperty("fbasedataid")));
                        else next.add(r.getPkValue());
                    }
                } else {
                    Object v = d.get(p);
                    if (!last && !(p instanceof DynamicComplexProperty))
                        throw new KDException("属性 " + seg + " 不是基础资料 (" + path + ")");
                    if (last && v == null && p instanceof DynamicComplexProperty && !isEmptyId(d.refId(p))) v = d.refId(p);
                    next.add(v);
                }
            }
            cur = next;
        }
        return cur;
    }

    /** the collection paths (entries, multi base data) that a path goes through, e.g. "entryentity", "entryentity.subentry". */
    public static List<String> collectionPrefixes(DynamicObjectType t, String path) {
        List<String> l = new ArrayList<>();
        String[] segs = path.trim().split("\\.");
        String prefix = "";
        DynamicObjectType cur = t;
        for (String seg : segs) {
            if (cur == null) break;
            prefix = prefix.isEmpty() ? seg : prefix + "." + seg;
            IDataEntityProperty p = cur.getProperty(seg);
            if (p instanceof DynamicCollectionProperty) {
                l.add(prefix);
                cur = ((DynamicCollectionProperty) p).getItemType();
            } else if (p instanceof DynamicComplexProperty) {
                cur = ((DynamicComplexProperty) p).getComplexType();
            } else cur = null;
        }
        return l;
    }

    private static IDataEntityProperty terminal(DynamicObjectType t, String path) {
        DynamicObjectType cur = t;
        IDataEntityProperty p = null;
        for (String seg : path.trim().split("\\.")) {
            if (cur == null) return null;
            p = cur.getProperty(seg);
            if (p == null && seg.toLowerCase(Locale.ROOT).endsWith("_id")) return new kd.bos.entity.property.LongProp();
            if (p instanceof DynamicCollectionProperty) cur = ((DynamicCollectionProperty) p).getItemType();
            else if (p instanceof DynamicComplexProperty) cur = ((DynamicComplexProperty) p).getComplexType();
            else cur = null;
        }
        return p;
    }

    // ---------- queries ----------
    /** fresh copies of the records of entity passing all filters, ordered ("f1 desc, f2"), at most top (<=0: all). */
    public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> l = new ArrayList<>();
        for (DynamicObject o : all(entity)) if (QFilter.testAll(filters, o, null)) l.add(o);
        sort(l, orderBy);
        if (top > 0 && l.size() > top) return new ArrayList<>(l.subList(0, top));
        return l;
    }

    public static void sort(List<DynamicObject> l, final String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) return;
        final List<String[]> keys = orderKeys(orderBy);
        Collections.sort(l, new Comparator<DynamicObject>() {
            public int compare(DynamicObject a, DynamicObject b) {
                for (String[] k : keys) {
                    int c = looseCompare(first(a, k[0], null), first(b, k[0], null));
                    if (c != 0) return "desc".equals(k[1]) ? -c : c;
                }
                return 0;
            }
        });
    }

    private static List<String[]> orderKeys(String orderBy) {
        List<String[]> keys = new ArrayList<>();
        for (String part : orderBy.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            keys.add(new String[]{w[0], w.length > 1 ? w[1].toLowerCase(Locale.ROOT) : "asc"});
        }
        return keys;
    }

    private static Object first(DynamicObject o, String path, Map<String, DynamicObject> ctx) {
        try {
            List<Object> v = values(o, path, ctx);
            return v.isEmpty() ? null : comparable(v.get(0));
        } catch (KDException e) {
            return null;
        }
    }

    /** query rows: flat objects whose properties are the selected paths ("a.b", "x as y", "x y"); one row per entry row used. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        MainEntityType t = EntityMetadataCache.getDataEntityType(entity);
        List<String[]> cols = new ArrayList<>();
        if (selectFields == null || selectFields.trim().isEmpty() || selectFields.trim().equals("*")) {
            for (IDataEntityProperty p : t.getProperties()) if (!(p instanceof DynamicCollectionProperty)) cols.add(new String[]{p.getName(), p.getName()});
        } else for (String f : selectFields.split(",")) {
            String s = f.trim();
            if (s.isEmpty()) continue;
            String[] w = s.split("\\s+");
            String alias = w.length >= 3 && w[1].equalsIgnoreCase("as") ? w[2] : w.length == 2 ? w[1] : w[0];
            cols.add(new String[]{w[0], alias});
        }
        DynamicObjectType rowType = new DynamicObjectType(entity);
        LinkedHashSet<String> prefixes = new LinkedHashSet<>();
        for (String[] c : cols) {
            IDataEntityProperty tp = terminal(t, c[0]);
            if (tp == null) throw new KDException("实体 " + entity + " 中不存在属性 " + c[0]);
            rowType.addProperty(EntityMetadataCache.field(c[1], columnKind(tp)));
            prefixes.addAll(collectionPrefixes(t, c[0]));
        }
        List<String> pre = new ArrayList<>(prefixes);
        Collections.sort(pre, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.split("\\.").length - b.split("\\.").length;
            }
        });
        List<Object[]> found = new ArrayList<>();
        for (DynamicObject o : all(entity)) {
            List<Map<String, DynamicObject>> ctxs = new ArrayList<>();
            ctxs.add(new HashMap<String, DynamicObject>());
            for (String p : pre) {
                List<Map<String, DynamicObject>> next = new ArrayList<>();
                int dot = p.lastIndexOf('.');
                for (Map<String, DynamicObject> ctx : ctxs) {
                    List<DynamicObject> rows = new ArrayList<>();
                    List<Object> holders = dot < 0 ? Collections.<Object>singletonList(o) : values(o, p.substring(0, dot), ctx);
                    for (Object h : holders)
                        if (h instanceof DynamicObject) rows.addAll(((DynamicObject) h).getDynamicObjectCollection(p.substring(dot + 1)));
                    if (rows.isEmpty()) rows.add(null);
                    for (DynamicObject r : rows) {
                        Map<String, DynamicObject> c = new HashMap<>(ctx);
                        c.put(p, r);
                        next.add(c);
                    }
                }
                ctxs = next;
            }
            for (Map<String, DynamicObject> ctx : ctxs) if (QFilter.testAll(filters, o, ctx)) found.add(new Object[]{o, ctx});
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            final List<String[]> keys = orderKeys(orderBy);
            final Map<String, String> aliasToPath = new HashMap<>();
            for (String[] c : cols) aliasToPath.put(c[1].toLowerCase(Locale.ROOT), c[0]);
            Collections.sort(found, new Comparator<Object[]>() {
                @SuppressWarnings("unchecked")
                public int compare(Object[] a, Object[] b) {
                    for (String[] k : keys) {
                        String path = aliasToPath.containsKey(k[0].toLowerCase(Locale.ROOT)) ? aliasToPath.get(k[0].toLowerCase(Locale.ROOT)) : k[0];
                        int c = looseCompare(first((DynamicObject) a[0], path, (Map<String, DynamicObject>) a[1]),
                                first((DynamicObject) b[0], path, (Map<String, DynamicObject>) b[1]));
                        if (c != 0) return "desc".equals(k[1]) ? -c : c;
                    }
                    return 0;
                }
            });
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        for (Object[] f : found) {
            if (top > 0 && result.size() >= top) break;
            @SuppressWarnings("unchecked")
            Map<String, DynamicObject> ctx = (Map<String, DynamicObject>) f[1];
            DynamicObject row = new DynamicObject(rowType);
            for (String[] c : cols) {
                List<Object> v = values((DynamicObject) f[0], c[0], ctx);
                Object x = v.isEmpty() ? null : comparable(v.get(0));
                row.set(c[1], x);
            }
            row.getDataEntityState().setFromDatabase(true);
            result.add(row);
        }
        return result;
    }

    private static String columnKind(IDataEntityProperty p) {
        if (p instanceof DynamicComplexProperty || p instanceof DynamicCollectionProperty) return "long";
        if (p instanceof PKFieldProp) return ((PKFieldProp) p).isStringKey() ? "text" : "long";
        String k = p instanceof DynamicProperty ? ((DynamicProperty) p).getKind() : "text";
        if ("muliltext".equals(k) || "combo".equals(k)) return "text";
        return k;
    }

    // ---------- JSON ----------
    /** a JSON view of o: base data as {id, number, name}, entries as arrays, dates as text. */
    public static JSONObject toJson(DynamicObject o) {
        JSONObject j = new JSONObject(true);
        for (IDataEntityProperty p : o.getDataEntityType().getProperties()) {
            Object v = o.getRaw(p.getName());
            if (p instanceof DynamicCollectionProperty) {
                JSONArray a = new JSONArray();
                for (DynamicObject r : (DynamicObjectCollection) o.get(p)) {
                    if (p instanceof MulBasedataProp) a.add(r.refId(r.getDataEntityType().getProperty("fbasedataid")));
                    else a.add(toJson(r));
                }
                j.put(p.getName(), a);
            } else if (p instanceof DynamicComplexProperty) {
                if (v == null) j.put(p.getName(), null);
                else {
                    DynamicObject r = (DynamicObject) o.get(p);
                    JSONObject rj = new JSONObject(true);
                    rj.put("id", o.refId(p));
                    if (r != null && r.containsProperty("number")) rj.put("number", r.getString("number"));
                    if (r != null && r.containsProperty("name")) rj.put("name", r.getString("name"));
                    j.put(p.getName(), rj);
                }
            } else if (v instanceof Date) j.put(p.getName(), formatDate((Date) v));
            else if (v instanceof LocaleString) j.put(p.getName(), ((LocaleString) v).getLocaleValue());
            else j.put(p.getName(), v);
        }
        return j;
    }
}
