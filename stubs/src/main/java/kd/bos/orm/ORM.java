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

    public long genLongId(DynamicObjectType type) {
        return Store.newId();
    }

    public DynamicObjectCollection getByFilter(String entityName, QFilter[] filters, String orderBy) {
        return new DynamicObjectCollection(getDataEntityType(entityName), null, Store.find(entityName, filters, orderBy, 0));
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, selectFields, filters, orderBy, 0);
    }

    public void update(Collection<DynamicObject> objs) {
        for (DynamicObject o : objs) Store.save(o);
    }

}
