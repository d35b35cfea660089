// Stand-in for Kingdee Cosmic kd.bos.entity.property.EntryProp: an entry (or sub-entry) of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

public class EntryProp extends DynamicCollectionProperty {
    public EntryProp() {
        this.kind = "entry";
    }
}
