// Stand-in for Kingdee Cosmic kd.bos.entity.property.DecimalProp: a decimal field.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    public DecimalProp() {
        this.kind = "decimal";
        this.propertyType = java.math.BigDecimal.class;
        this.defaultValue = java.math.BigDecimal.ZERO;
    }
}
