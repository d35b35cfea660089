// Stand-in for Kingdee Cosmic kd.bos.form.events.SetFilterEvent: the filters of the list about to load.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {
    private final List<QFilter> qFilters;

    public SetFilterEvent(Object source, List<QFilter> qFilters) {
        super(source);
        this.qFilters = qFilters == null ? new ArrayList<QFilter>() : qFilters;
    }
    public List<QFilter> getQFilters() { return qFilters; }
}
