// Stand-in for Kingdee Cosmic kd.bos.algo.DataSet: an iterable, closable set of query rows.
package kd.bos.algo;

import java.util.ArrayList;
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

        public String getString(String field) { return o.getString(field); }
        public Long getLong(String field) { Object v = o.get(field); return v == null ? null : Store.toLong(v); }

        @Override
        public String toString() {
            return Store.toJson(o).toJSONString();
        }
    }
}
