// Stand-in for Kingdee Cosmic kd.bos.algo.Row: one row of a DataSet, columns by name or index.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public interface Row {
    Object get(String field);

    Object get(int index);

    String getString(String field);

    String getString(int index);

    Long getLong(String field);

    Long getLong(int index);

    Integer getInteger(String field);

    Integer getInteger(int index);

    BigDecimal getBigDecimal(String field);

    BigDecimal getBigDecimal(int index);

    Boolean getBoolean(String field);

    Date getDate(String field);

    java.sql.Timestamp getTimestamp(String field);

    Double getDouble(String field);
}
