// Stand-in for Kingdee Cosmic kd.bos.form.control.events.RefreshNodeEvent: asks the plug-in for a tree node's children.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class RefreshNodeEvent extends EventObject {
    private final Object nodeId;
    private List<TreeNode> childNodes;
    public RefreshNodeEvent(Object source, Object nodeId) { super(source); this.nodeId = nodeId; }
    public Object getNodeId() { return nodeId; }
    public List<TreeNode> getChildNodes() { return childNodes; }
    public void setChildNodes(List<TreeNode> childNodes) { this.childNodes = childNodes; }
}
