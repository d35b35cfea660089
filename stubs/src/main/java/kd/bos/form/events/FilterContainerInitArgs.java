// Stand-in for Kingdee Cosmic kd.bos.form.events.FilterContainerInitArgs: lets a list plug-in set filter default values.
package kd.bos.form.events;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final FilterContainerInitEvent event;

    public FilterContainerInitArgs(FilterContainerInitEvent event) { this.event = event; }
    public FilterContainerInitEvent getFilterContainerInitEvent() { return event; }

    /** the common filter column of that field; null when the list declares none of that name. */
    public FilterColumn getFilterColumn(String fieldName) {
        for (FilterColumn c : event.getCommonFilterColumns()) if (fieldName.equals(c.getFieldName())) return c;
        return null;
    }
}
