// Stand-in for Kingdee Cosmic kd.bos.entity.property.LongProp: a long field.
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    public LongProp() {
        this.kind = "long";
        this.propertyType = Long.class;
        this.defaultValue = Long.valueOf(0L);
    }
}
