// Stand-in for Kingdee Cosmic kd.bos.entity.property.PKFieldProp: the primary key field.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {
    public PKFieldProp(boolean stringKey) {
        this.kind = "pk";
        this.name = "id";
        this.propertyType = stringKey ? String.class : Long.class;
        this.defaultValue = stringKey ? "" : Long.valueOf(0L);
        this.dbType = stringKey ? java.sql.Types.VARCHAR : java.sql.Types.BIGINT;
    }

    public boolean isStringKey() {
        return propertyType == String.class;
    }
}
