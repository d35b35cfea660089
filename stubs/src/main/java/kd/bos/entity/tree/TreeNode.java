// Stand-in for Kingdee Cosmic kd.bos.entity.tree.TreeNode: a node of a tree (id, parent id, text, children).
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private String parentid;
    private String id;
    private String text;
    private boolean isOpened;
    private List<TreeNode> children;
    private Object data;

    public TreeNode() {}
    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }
    public TreeNode(String parentid, String id, String text, boolean hasChildren) {
        this(parentid, id, text);
        if (hasChildren) children = new ArrayList<TreeNode>();
    }

    public String getParentid() { return parentid; }
    public void setParentid(String parentid) { this.parentid = parentid; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean isIsOpened() { return isOpened; }
    public void setIsOpened(boolean isOpened) { this.isOpened = isOpened; }
    public List<TreeNode> getChildren() { return children; }
    public void setChildren(List<TreeNode> children) { this.children = children; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }

    /** this node or a descendant with that id, null if none. */
    public TreeNode getTreeNode(String nodeId) { return getTreeNode(nodeId, 64); }
    public TreeNode getTreeNode(String nodeId, int depth) {
        if (nodeId == null) return null;
        if (nodeId.equals(id)) return this;
        if (children == null || depth <= 0) return null;
        for (TreeNode c : children) {
            TreeNode f = c.getTreeNode(nodeId, depth - 1);
            if (f != null) return f;
        }
        return null;
    }

    public String toString() { return id + " " + text; }
}
