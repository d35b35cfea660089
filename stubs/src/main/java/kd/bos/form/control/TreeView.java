// Stand-in for Kingdee Cosmic kd.bos.form.control.TreeView: the tree of a tree-list (nodes, focus, expand, node click).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;

public class TreeView extends Control {
    /** what the owning tree-list view does when the tree is acted on. */
    public interface Owner {
        TreeNode treeRoot();
        void treeNodeClicked(String parentId, String nodeId);
        void loadTreeChildren(String nodeId);
    }

    private final TreeState treeState = new TreeState();
    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<TreeNodeClickListener>();
    private final List<TreeNode> nodes = new ArrayList<TreeNode>();
    private Owner owner;

    public TreeView(String key) { super(key); }

    public void setOwner(Owner owner) { this.owner = owner; }
    public TreeState getTreeState() { return treeState; }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() { return treeNodeClickListeners; }

    public TreeNode findNode(String id) {
        TreeNode root = owner == null ? null : owner.treeRoot();
        TreeNode n = root == null ? null : root.getTreeNode(id);
        if (n != null) return n;
        for (TreeNode t : nodes) {
            n = t.getTreeNode(id);
            if (n != null) return n;
        }
        return null;
    }

    public void addNode(TreeNode node) { if (node != null && !nodes.contains(node)) nodes.add(node); }
    public void addNodes(List<TreeNode> list) { if (list != null) for (TreeNode n : list) addNode(n); }
    public void updateNode(TreeNode node) {
        if (node == null) return;
        TreeNode old = findNode(node.getId());
        if (old != null && old != node) {
            old.setText(node.getText());
            if (node.getChildren() != null) old.setChildren(node.getChildren());
        }
    }
    public void deleteAllNodes() { nodes.clear(); treeState.getExpandedNodes().clear(); }
    public void expand(String nodeId) {
        if (nodeId == null) return;
        treeState.getExpandedNodes().add(nodeId);
        TreeNode n = findNode(nodeId);
        if (n != null) n.setIsOpened(true);
        if (owner != null && (n == null || n.getChildren() == null || n.getChildren().isEmpty())) owner.loadTreeChildren(nodeId);
    }
    public void showNode(String nodeId) { if (nodeId != null) treeState.getExpandedNodes().add(nodeId); }
    public void focusNode(TreeNode node) { treeState.setFocusNode(node); }
    /** loads the children of a node (RefreshNodeEvent) when not loaded yet. */
    public void queryTreeNodeChildren(String parentId, String nodeId) {
        TreeNode n = findNode(nodeId);
        if (owner != null && (n == null || n.getChildren() == null || n.getChildren().isEmpty())) owner.loadTreeChildren(nodeId);
    }
    /** a node click: focus, plug-in treeNodeClick, tree filter and list refresh. */
    public void treeNodeClick(String parentId, String nodeId) {
        if (owner != null) owner.treeNodeClicked(parentId, nodeId);
        else { TreeNode n = findNode(nodeId); treeState.setFocusNode(n != null ? n : new TreeNode(parentId, nodeId, nodeId)); }
    }

    @Override
    public void clearListeners() { super.clearListeners(); treeNodeClickListeners.clear(); }
}
