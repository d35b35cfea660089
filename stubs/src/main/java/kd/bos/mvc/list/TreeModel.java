// Stand-in for Kingdee Cosmic's tree model of a tree-list view: root node and current node id.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;

public class TreeModel implements ITreeModel {
    private TreeNode root;
    private Object currentNodeId;

    public TreeNode getRoot() { return root; }
    public void setRoot(TreeNode root) { this.root = root; }
    public Object getCurrentNodeId() { return currentNodeId; }
    public void setCurrentNodeId(Object id) { this.currentNodeId = id; }
}
