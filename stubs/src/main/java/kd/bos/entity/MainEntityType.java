// Stand-in for Kingdee Cosmic kd.bos.entity.MainEntityType: the main type of a form's entity.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends EntityType {
    protected String appId = "lbht";
    protected String modelType = "dynamic";

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** stand-in: bill, basedata or dynamic. */
    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    /** all entry types by name, including sub-entries. */
    public Map<String, DynamicObjectType> getAllEntities() {
        Map<String, DynamicObjectType> m = new LinkedHashMap<>();
        m.put(name, this);
        collect(this, m);
        return m;
    }

    private static void collect(DynamicObjectType t, Map<String, DynamicObjectType> m) {
        for (IDataEntityProperty p : t.getProperties()) {
            if (p instanceof kd.bos.entity.property.EntryProp && !(p instanceof kd.bos.entity.property.MulBasedataProp)) {
                DynamicObjectType it = ((DynamicCollectionProperty) p).getItemType();
                m.put(p.getName(), it);
                collect(it, m);
            }
        }
    }

    /** the property of a field anywhere in the entity (main or entries), null if none. */
    public IDataEntityProperty findProperty(String field) {
        IDataEntityProperty p = getProperty(field);
        if (p != null) return p;
        for (DynamicObjectType t : getAllEntities().values()) {
            p = t.getProperty(field);
            if (p != null) return p;
        }
        return null;
    }
}
