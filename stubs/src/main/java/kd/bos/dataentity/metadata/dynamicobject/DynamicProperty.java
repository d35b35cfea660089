// Stand-in for Kingdee Cosmic kd.bos.dataentity.metadata.dynamicobject.DynamicProperty: base of all properties.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    protected String name;
    protected String kind = "text";
    protected DynamicObjectType parent;
    protected LocaleString displayName;
    protected Object defaultValue;
    protected Class<?> propertyType = Object.class;
    protected int dbType = java.sql.Types.VARCHAR;

    public DynamicProperty() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** stand-in: the field type of the metadata ("text", "decimal", "basedata", "entry" ...). */
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(name) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public void setParent(DynamicObjectType parent) {
        this.parent = parent;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDbType() {
        return dbType;
    }

    public void setDbType(int dbType) {
        this.dbType = dbType;
    }

    @Override
    public String toString() {
        return name;
    }
}
