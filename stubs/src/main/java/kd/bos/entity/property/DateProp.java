// Stand-in for Kingdee Cosmic kd.bos.entity.property.DateProp: a date field.
package kd.bos.entity.property;

public class DateProp extends FieldProp {
    public DateProp() {
        this.kind = "date";
        this.propertyType = java.util.Date.class;
        this.defaultValue = null;
    }
}
