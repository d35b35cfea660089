// Stand-in for Kingdee Cosmic kd.bos.entity.property.AmountProp: an amount field.
package kd.bos.entity.property;

public class AmountProp extends DecimalProp {
    public AmountProp() {
        this.kind = "amount";
        this.propertyType = java.math.BigDecimal.class;
        this.defaultValue = java.math.BigDecimal.ZERO;
    }
}
