// Stand-in for Kingdee Cosmic kd.bos.algo.DataSet: an iterable, closable set of query rows.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.host.Store;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final List<Row> rows = new ArrayList<>();
    private final List<String> fields = new ArrayList<>();
    private int cursor;
    private boolean closed;

    public DataSet(DynamicObjectCollection objects) {
        if (objects.getDynamicObjectType() != null)
            for (kd.bos.dataentity.metadata.IDataEntityProperty p : objects.getDynamicObjectType().getProperties()) fields.add(p.getName());
        for (DynamicObject o : objects) rows.add(new ObjRow(o));
    }

    private DataSet(List<Row> rows, List<String> fields) {
        this.rows.addAll(rows);
        this.fields.addAll(fields);
    }

    public Iterator<Row> iterator() {
        check();
        return new ArrayList<>(rows.subList(cursor, rows.size())).iterator();
    }

    public boolean hasNext() {
        check();
        return cursor < rows.size();
    }

    public Row next() {
        check();
        return rows.get(cursor++);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet copy() {
        return new DataSet(rows.subList(cursor, rows.size()), fields);
    }

    public List<String> getFieldNames() {
        return fields;
    }

    public int count() {
        return rows.size();
    }

    public void close() {
        closed = true;
    }

    private void check() {
        if (closed) throw new IllegalStateException("DataSet is closed");
    }

    private final class ObjRow implements Row {
        private final DynamicObject o;

        ObjRow(DynamicObject o) {
            this.o = o;
        }

        private String name(int i) {
            return fields.get(i);
        }

        public Object get(String field) { return o.get(field); }
        public Object get(int index) { return o.get(name(index)); }
        public String getString(String field) { return o.getString(field); }
        public String getString(int index) { return o.getString(name(index)); }
        public Long getLong(String field) { Object v = o.get(field); return v == null ? null : Store.toLong(v); }
        public Long getLong(int index) { return getLong(name(index)); }
        public Integer getInteger(String field) { Object v = o.get(field); return v == null ? null : (int) Store.toLong(v); }
        public Integer getInteger(int index) { return getInteger(name(index)); }
        public BigDecimal getBigDecimal(String field) { return Store.toDecimal(o.get(field)); }
        public BigDecimal getBigDecimal(int index) { return getBigDecimal(name(index)); }
        public Boolean getBoolean(String field) { return Store.toBoolean(o.get(field)); }
        public Date getDate(String field) { return Store.toDate(o.get(field)); }
        public java.sql.Timestamp getTimestamp(String field) { Date d = getDate(field); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
        public Double getDouble(String field) { BigDecimal d = getBigDecimal(field); return d == null ? null : d.doubleValue(); }

        @Override
        public String toString() {
            return Store.toJson(o).toJSONString();
        }
    }
}
