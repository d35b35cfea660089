// Stand-in for Kingdee Cosmic kd.bos.list.plugin.StandardTreeListPlugin: tree-list whose tree is the group base data of the list (metadata "treeField").
package kd.bos.list.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.host.Host;
import kd.host.Store;

public class StandardTreeListPlugin extends AbstractTreeListPlugin {
    @Override
    public void refreshNode(RefreshNodeEvent e) {
        String group = Host.treeEntity(getView());
        if (group == null || getTreeModel() == null || getTreeModel().getRoot() == null) return;
        String nodeId = String.valueOf(e.getNodeId());
        boolean root = nodeId.equals(getTreeModel().getRoot().getId());
        List<TreeNode> kids = new ArrayList<TreeNode>();
        for (DynamicObject g : Store.all(group)) {
            boolean hasParent = g.getDataEntityType().getProperty("parent") != null;
            Object parent = hasParent ? g.get("parent") : null;
            String pid = parent instanceof DynamicObject ? String.valueOf(((DynamicObject) parent).getPkValue()) : parent == null ? null : String.valueOf(parent);
            boolean top = pid == null || Store.isEmptyId(pid);
            if (root ? top : nodeId.equals(pid)) {
                String text = g.getDataEntityType().getProperty("name") != null ? g.getString("name") : String.valueOf(g.getPkValue());
                kids.add(new TreeNode(nodeId, String.valueOf(g.getPkValue()), text, hasParent));
            }
        }
        e.setChildNodes(kids);
    }
}
