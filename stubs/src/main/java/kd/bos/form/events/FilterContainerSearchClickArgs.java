// Stand-in for Kingdee Cosmic kd.bos.form.events.FilterContainerSearchClickArgs: the search button of the list filter.
package kd.bos.form.events;

public class FilterContainerSearchClickArgs {
}
