// Stand-in for Kingdee Cosmic kd.bos.entity.property.UserProp: a user field (basedata bos_user).
package kd.bos.entity.property;

public class UserProp extends BasedataProp {
    public UserProp() {
        this.kind = "user";
        this.propertyType = kd.bos.dataentity.entity.DynamicObject.class;
        this.defaultValue = null;
    }
}
