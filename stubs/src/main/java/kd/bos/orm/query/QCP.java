// Stand-in for Kingdee Cosmic kd.bos.orm.query.QCP: the compare operators of QFilter.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String like = "like";
    public static final String not_like = "not like";
    public static final String in = "in";
    public static final String not_in = "not in";
    public static final String is_null = "is null";
    public static final String is_notnull = "is not null";
}
