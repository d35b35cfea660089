// Stand-in for Kingdee Cosmic kd.bos.entity.property.IntegerProp: an integer field.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    public IntegerProp() {
        this.kind = "integer";
        this.propertyType = Integer.class;
        this.defaultValue = Integer.valueOf(0);
    }
}
