// Stand-in for Kingdee Cosmic kd.bos.openapi.common.constant.DataType: open-API parameter data types and their default values.
package kd.bos.openapi.common.constant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public enum DataType {
    STRING("String"), INTEGER("Integer"), LONG("Long"), BIGDECIMAL("BigDecimal"), BOOLEAN("Boolean"),
    DATE("Date"), FLEX("Flex"), ENTRIES("Entries"), OBJECT("Object"), ARRAY("Array"), ML_STRING("ml_string"), REF("REF");

    private final String type;

    DataType(String type) { this.type = type; }

    public String type() { return type; }

    public static DataType fromType(String type) {
        for (DataType t : values()) {
            if (t.type.equalsIgnoreCase(type)) return t;
        }
        return null;
    }

    public static Object getDefaultValue(String type) {
        DataType t = fromType(type);
        if (t == null) return "";
        switch (t) {
            case INTEGER: return 0;
            case LONG: case REF: return 0L;
            case BIGDECIMAL: return BigDecimal.ZERO;
            case BOOLEAN: return Boolean.FALSE;
            case DATE: return "2000-01-01 00:00:00";
            case ENTRIES: case ARRAY: return new ArrayList<Object>();
            case OBJECT: return new LinkedHashMap<String, Object>();
            default: return "";
        }
    }
}
