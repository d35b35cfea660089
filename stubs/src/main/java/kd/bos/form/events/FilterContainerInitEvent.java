// Stand-in for Kingdee Cosmic kd.bos.form.events.FilterContainerInitEvent: the list's filter columns.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitEvent extends EventObject {
    private final List<FilterColumn> commonFilterColumns;

    public FilterContainerInitEvent(Object source, List<FilterColumn> common) {
        super(source);
        this.commonFilterColumns = common;
    }
    public List<FilterColumn> getCommonFilterColumns() { return commonFilterColumns; }
}
