// Stand-in for Kingdee Cosmic kd.bos.entity.property.BasedataProp: a reference to a base-data (or any stored) entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends DynamicComplexProperty {
    protected String baseEntityId;

    public BasedataProp() {
        this.kind = "basedata";
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String id) {
        this.baseEntityId = id;
    }

    @Override
    public DynamicObjectType getComplexType() {
        if (complexType == null && baseEntityId != null) complexType = EntityMetadataCache.getDataEntityType(baseEntityId);
        return complexType;
    }

}
