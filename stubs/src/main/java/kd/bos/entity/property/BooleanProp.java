// Stand-in for Kingdee Cosmic kd.bos.entity.property.BooleanProp: a check-box field.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    public BooleanProp() {
        this.kind = "boolean";
        this.propertyType = Boolean.class;
        this.defaultValue = Boolean.FALSE;
    }
}
