// Stand-in for Kingdee Cosmic kd.bos.entity.property.OrgProp: an organization field (basedata bos_org).
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
    public OrgProp() {
        this.kind = "org";
        this.propertyType = kd.bos.dataentity.entity.DynamicObject.class;
        this.defaultValue = null;
    }
}
