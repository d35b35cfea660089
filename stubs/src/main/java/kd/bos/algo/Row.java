// Stand-in for Kingdee Cosmic kd.bos.algo.Row: one row of a DataSet, columns by name or index.
package kd.bos.algo;

public interface Row {

    String getString(String field);

    Long getLong(String field);

}
