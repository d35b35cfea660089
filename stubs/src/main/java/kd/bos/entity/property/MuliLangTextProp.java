// Stand-in for Kingdee Cosmic kd.bos.entity.property.MuliLangTextProp: a multi-language text field (OrmLocaleValue).
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
    public MuliLangTextProp() {
        this.kind = "muliltext";
        this.propertyType = kd.bos.dataentity.entity.OrmLocaleValue.class;
        this.defaultValue = null;
    }
}
