// Stand-in for Kingdee Cosmic kd.bos.orm.query.QFilter: a filter on property paths, evaluated on stored objects.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Store;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Pattern LITERAL = Pattern.compile("-?\\d+(\\.\\d+)?|'.*'");

    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public boolean isAnd() {
            return "AND".equals(op);
        }
    }

    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ROOT);
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, null);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null);
    }

    static QFilter always() {
        return new QFilter(null, "=", null);
    }

    public String getProperty() {
        return property;
    }

    public List<QFilterNest> getNests(boolean recursive) {
        return nests;
    }

    public QFilter and(QFilter f) {
        if (f != null) nests.add(new QFilterNest("AND", f));
        return this;
    }

    public QFilter or(QFilter f) {
        if (f != null) nests.add(new QFilterNest("OR", f));
        return this;
    }

    public QFilter copy() {
        QFilter c = new QFilter(property, cp, copyValue(value));
        for (QFilterNest n : nests) c.nests.add(new QFilterNest(n.op, n.filter.copy()));
        return c;
    }

    private static Object copyValue(Object v) {
        if (v instanceof Collection) return new ArrayList<Object>((Collection<?>) v);
        if (v instanceof Object[]) return ((Object[]) v).clone();
        return v;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public static QFilter of(String expression, Object... params) {
        return new QFilterParser(expression, params).parse();
    }

    // ---------- evaluation ----------
    public boolean test(DynamicObject o) {
        return test(o, null);
    }

    /** evaluates on o; ctx fixes the current row of entry paths (query rows), else any row matches. */
    public boolean test(DynamicObject o, Map<String, DynamicObject> ctx) {
        boolean result = false;
        boolean group = testSelf(o, ctx);
        for (QFilterNest n : nests) {
            boolean v = n.filter.test(o, ctx);
            if (n.isAnd()) group = group && v;
            else {
                result = result || group;
                group = v;
            }
        }
        return result || group;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject o, Map<String, DynamicObject> ctx) {
        if (filters != null) for (QFilter f : filters) if (f != null && !f.test(o, ctx)) return false;
        return true;
    }

    private boolean testSelf(DynamicObject o, Map<String, DynamicObject> ctx) {
        if (property == null || property.trim().isEmpty()) return true;
        List<Object> vals;
        String p = property.trim();
        if (LITERAL.matcher(p).matches()) {
            vals = new ArrayList<>();
            vals.add(p.startsWith("'") ? p.substring(1, p.length() - 1) : new BigDecimal(p));
        } else {
            vals = Store.values(o, p, ctx);
        }
        for (Object v : vals) if (match(Store.comparable(v))) return true;
        return false;
    }

    private boolean match(Object v) {
        switch (cp) {
            case "=": return Store.looseEquals(v, value);
            case "!=": case "<>": return !Store.looseEquals(v, value);
            case ">": return v != null && value != null && Store.looseCompare(v, value) > 0;
            case ">=": return v != null && value != null && Store.looseCompare(v, value) >= 0;
            case "<": return v != null && value != null && Store.looseCompare(v, value) < 0;
            case "<=": return v != null && value != null && Store.looseCompare(v, value) <= 0;
            case "in": return in(v);
            case "not in": return !in(v);
            case "like": return like(v, value);
            case "not like": return !like(v, value);
            case "ftlike": return v != null && value != null && String.valueOf(v).contains(String.valueOf(value));
            case "is null": return Store.isNullValue(v);
            case "is not null": return !Store.isNullValue(v);
            default: throw new IllegalArgumentException("QFilter: unknown compare operator " + cp);
        }
    }

    private boolean in(Object v) {
        for (Object item : Store.asCollection(value)) if (Store.looseEquals(v, item)) return true;
        return false;
    }

    private static boolean like(Object v, Object pattern) {
        if (v == null || pattern == null) return false;
        String p = String.valueOf(pattern);
        StringBuilder re = new StringBuilder();
        for (char c : p.toCharArray()) {
            if (c == '%') re.append(".*");
            else if (c == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(String.valueOf(v)).matches();
    }

    // ---------- text and JSON ----------
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (property == null) b.append("1 = 1");
        else {
            b.append(property).append(' ').append(cp);
            if (!cp.startsWith("is ")) b.append(' ').append(valueText(value));
        }
        for (QFilterNest n : nests) b.append(' ').append(n.op).append(" (").append(n.filter).append(')');
        return b.toString();
    }

    private static String valueText(Object v) {
        if (v instanceof Collection || v instanceof Object[]) {
            StringBuilder b = new StringBuilder("(");
            int i = 0;
            for (Object o : Store.asCollection(v)) b.append(i++ > 0 ? "," : "").append(valueText(o));
            return b.append(')').toString();
        }
        if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        if (v instanceof Date) return "'" + Store.formatDate((Date) v) + "'";
        if (v instanceof DynamicObject) return String.valueOf(((DynamicObject) v).getPkValue());
        return v == null ? "null" : "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    public JSONObject toJSON() {
        JSONObject j = new JSONObject(true);
        j.put("property", property);
        j.put("cp", cp);
        Object v = value;
        if (v instanceof Object[] || v instanceof Collection) v = new JSONArray(new ArrayList<Object>(Store.asCollection(v)));
        if (v instanceof DynamicObject) v = ((DynamicObject) v).getPkValue();
        if (v instanceof Date) {
            JSONObject d = new JSONObject();
            d.put("$date", Store.formatDate((Date) v));
            v = d;
        }
        j.put("value", v);
        JSONArray ns = new JSONArray();
        for (QFilterNest n : nests) {
            JSONObject nj = new JSONObject(true);
            nj.put("op", n.op);
            nj.put("filter", n.filter.toJSON());
            ns.add(nj);
        }
        j.put("nests", ns);
        j.put("$type", "QFilter");
        return j;
    }

    public static QFilter fromJSON(JSONObject j) {
        Object v = j.get("value");
        if (v instanceof JSONObject && ((JSONObject) v).containsKey("$date")) v = Store.toDate(((JSONObject) v).getString("$date"));
        else if (v instanceof JSONArray) v = new ArrayList<Object>((JSONArray) v);
        QFilter f = new QFilter(j.getString("property"), j.getString("cp"), v);
        JSONArray ns = j.getJSONArray("nests");
        if (ns != null) for (int i = 0; i < ns.size(); i++) {
            JSONObject nj = ns.getJSONObject(i);
            f.nests.add(new QFilterNest(nj.getString("op"), fromJSON(nj.getJSONObject("filter"))));
        }
        return f;
    }

}
