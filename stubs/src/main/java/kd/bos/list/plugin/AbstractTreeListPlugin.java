// Stand-in for Kingdee Cosmic kd.bos.list.plugin.AbstractTreeListPlugin: list plug-in with the tree on the left.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeBuildTreeNodeEvent;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin implements TreeNodeClickListener, SearchEnterListener {
    protected ITreeListView treeListView;

    @Override
    public void setView(IFormView view) {
        super.setView(view);
        if (view instanceof ITreeListView) treeListView = (ITreeListView) view;
    }
    public ITreeListView getTreeListView() { return treeListView; }
    public ITreeModel getTreeModel() { return treeListView == null ? null : treeListView.getTreeModel(); }

    public void initializeTree(EventObject e) {}
    public void refreshNode(RefreshNodeEvent e) {}
    @Override public void treeNodeClick(TreeNodeEvent e) {}
    public void expendTreeNode(TreeNodeEvent e) {}
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {}
    public void beforeBuildTreeNode(BeforeBuildTreeNodeEvent e) {}
    @Override public void search(SearchEnterEvent e) {}
}
