// Stand-in for Kingdee Cosmic kd.bos.list.ListFilterParameter: fixed filters of a list (F7 list and tree filters).
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;
    private List<QFilter> qFilters = new ArrayList<QFilter>();
    private String orderBy;

    public QFilter getFilter() { return filter; }
    public void setFilter(QFilter filter) { this.filter = filter; }
    public List<QFilter> getQFilters() { return qFilters; }
    public void setQFilters(List<QFilter> qFilters) { this.qFilters = qFilters == null ? new ArrayList<QFilter>() : qFilters; }
    public String getOrderBy() { return orderBy; }
    public void setOrderBy(String orderBy) { this.orderBy = orderBy; }

    /** the filter plus the filter list. */
    public List<QFilter> all() {
        List<QFilter> r = new ArrayList<QFilter>();
        if (filter != null) r.add(filter);
        r.addAll(qFilters);
        return r;
    }
}
