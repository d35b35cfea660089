// Stand-in for Kingdee Cosmic kd.bos.form.events.FilterContainerSearchClickArgs: the search button of the list filter.
package kd.bos.form.events;

import java.util.HashMap;
import java.util.Map;

public class FilterContainerSearchClickArgs {
    private final Map<String, Object> filterValues = new HashMap<String, Object>();
    public Map<String, Object> getFilterValues() { return filterValues; }
}
