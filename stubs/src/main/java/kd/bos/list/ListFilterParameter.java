// Stand-in for Kingdee Cosmic kd.bos.list.ListFilterParameter: fixed filters of a list (F7 list and tree filters).
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;
    private List<QFilter> qFilters = new ArrayList<QFilter>();

    public void setFilter(QFilter filter) { this.filter = filter; }
    public List<QFilter> getQFilters() { return qFilters; }

    /** the filter plus the filter list. */
    public List<QFilter> all() {
        List<QFilter> r = new ArrayList<QFilter>();
        if (filter != null) r.add(filter);
        r.addAll(qFilters);
        return r;
    }
}
