// Stand-in for Kingdee Cosmic kd.bos.utils.DbTypeConverter: converts a value to the Java type of a java.sql.Types code.
package kd.bos.utils;

import java.sql.Types;

import kd.host.Store;

public class DbTypeConverter {
    public static Object safeConvert(int dbType, Object value) {
        if (value == null) return null;
        switch (dbType) {
            case Types.BIGINT: return Store.toLong(value);
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return (int) Store.toLong(value);
            case Types.DECIMAL: case Types.NUMERIC: return Store.toDecimal(value);
            case Types.VARCHAR: case Types.CHAR: case Types.NVARCHAR: case Types.NCHAR: return String.valueOf(value);
            case Types.DATE: case Types.TIMESTAMP: return Store.toDate(value);
            case Types.BOOLEAN: case Types.BIT: return Store.toBoolean(value);
            default: return value;
        }
    }
}
