// Stand-in for Kingdee Cosmic kd.bos.entity.property.DateTimeProp: a date-time field.
package kd.bos.entity.property;

public class DateTimeProp extends DateProp {
    public DateTimeProp() {
        this.kind = "datetime";
        this.propertyType = java.util.Date.class;
        this.defaultValue = null;
    }
}
