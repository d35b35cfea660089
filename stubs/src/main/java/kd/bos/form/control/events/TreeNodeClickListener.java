// Stand-in for Kingdee Cosmic kd.bos.form.control.events.TreeNodeClickListener.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {
    default void treeNodeClick(TreeNodeEvent e) {}
}
