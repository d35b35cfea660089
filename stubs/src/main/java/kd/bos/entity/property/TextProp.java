// Stand-in for Kingdee Cosmic kd.bos.entity.property.TextProp: a text field.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    public TextProp() {
        this.kind = "text";
        this.propertyType = String.class;
        this.defaultValue = "";
    }
}
