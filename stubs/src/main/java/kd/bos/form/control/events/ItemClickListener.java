// Stand-in for Kingdee Cosmic kd.bos.form.control.events.ItemClickListener.
package kd.bos.form.control.events;

public interface ItemClickListener {
    default void beforeItemClick(BeforeItemClickEvent evt) {}
    default void itemClick(ItemClickEvent evt) {}
}
