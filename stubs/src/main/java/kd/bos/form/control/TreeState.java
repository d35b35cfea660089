// Stand-in for Kingdee Cosmic's tree state: focus node and expanded nodes of a TreeView.
package kd.bos.form.control;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.tree.TreeNode;

public class TreeState {
    private TreeNode focusNode;
    private final Set<String> expandedNodes = new LinkedHashSet<String>();

    public String getFocusNodeId() { return focusNode == null ? null : focusNode.getId(); }
    public Map<String, Object> getFocusNode() {
        if (focusNode == null) return null;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", focusNode.getId());
        m.put("parentid", focusNode.getParentid());
        m.put("text", focusNode.getText());
        return m;
    }
    public void setFocusNode(TreeNode node) { this.focusNode = node; }
    public Set<String> getExpandedNodes() { return expandedNodes; }
}
