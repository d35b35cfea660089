// Stand-in for Kingdee Cosmic kd.bos.form.events.BeforeBuildTreeNodeEvent: a tree node about to be built.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.tree.TreeNode;

public class BeforeBuildTreeNodeEvent extends EventObject {
    private final TreeNode node;
    private boolean cancel;

    public BeforeBuildTreeNodeEvent(Object source, TreeNode node) { super(source); this.node = node; }
    public boolean isCancel() { return cancel; }
}
