// Stand-in for Kingdee Cosmic's tree model of a tree-list: root node and current node.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {
    TreeNode getRoot();
    void setRoot(TreeNode root);
    void setCurrentNodeId(Object id);
}
