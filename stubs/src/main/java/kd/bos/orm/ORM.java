// Stand-in for Kingdee Cosmic kd.bos.orm.ORM: direct entity reads and writes on the in-memory store.
package kd.bos.orm;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.host.Store;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public MainEntityType getDataEntityType(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName);
    }

    public long genLongId(String entityName) {
        return Store.newId();
    }

    public long genLongId(DynamicObjectType type) {
        return Store.newId();
    }

    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) ids[i] = Store.newId();
        return ids;
    }

    public DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(getDataEntityType(entityName));
    }

    public DynamicObjectCollection getByFilter(String entityName, QFilter[] filters) {
        return getByFilter(entityName, filters, null);
    }

    public DynamicObjectCollection getByFilter(String entityName, QFilter[] filters, String orderBy) {
        return new DynamicObjectCollection(getDataEntityType(entityName), null, Store.find(entityName, filters, orderBy, 0));
    }

    public DynamicObject getById(String entityName, Object id) {
        return Store.load(entityName, id);
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return Store.query(entityName, selectFields, filters, null, 0);
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, selectFields, filters, orderBy, 0);
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        return Store.query(entityName, selectFields, filters, orderBy, top);
    }

    public DynamicObjectCollection query(String entityName, QFilter[] filters) {
        return query(entityName, "*", filters);
    }

    public Object insert(DynamicObject obj) {
        return Store.save(obj).getPkValue();
    }

    public Object[] insert(DynamicObject[] objs) {
        Object[] ids = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) ids[i] = insert(objs[i]);
        return ids;
    }

    public void update(DynamicObject obj) {
        Store.save(obj);
    }

    public void update(DynamicObject[] objs) {
        for (DynamicObject o : objs) Store.save(o);
    }

    public void update(Collection<DynamicObject> objs) {
        for (DynamicObject o : objs) Store.save(o);
    }

    public Object save(DynamicObject obj) {
        return Store.save(obj).getPkValue();
    }

    public int delete(String entityName, QFilter[] filters) {
        int n = 0;
        for (DynamicObject o : Store.find(entityName, filters, null, 0)) {
            Store.delete(entityName, o.getPkValue());
            n++;
        }
        return n;
    }

    public boolean exists(String entityName, Object pk) {
        return Store.contains(entityName, pk);
    }
}
