// Stand-in for Kingdee Cosmic kd.bos.list.ITreeListView: the tree half of a tree-list view.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.TreeView;

public interface ITreeListView {
    TreeView getTreeView();
    ITreeModel getTreeModel();
}
