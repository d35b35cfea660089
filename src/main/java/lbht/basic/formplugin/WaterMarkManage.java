/*
 * Fills a tree list with contract-type nodes. When the root node is refreshed, it queries
 * fxyz_contracttype for types whose metadata code number contains "fxyz". It returns one child
 * node per row, using the row id as the node id and the metadata name as the text. The remaining
 * overrides only delegate to the base class.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.BeforeBuildTreeNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 水印管理模块
 **/
public class WaterMarkManage extends AbstractTreeListPlugin {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

	// 刷新根节点时加载合同类型子节点
	public void refreshNode(RefreshNodeEvent e) {
		TreeNode root = this.getTreeModel().getRoot();
		String currNodeId = (String) e.getNodeId();
		// Only the root gets children from here. Refreshing any other node sets no child nodes, so
		// the tree stays one level deep.
		if (root.getId().equals(currNodeId))
			e.setChildNodes(this.getData());
	}

	@Override
	public void beforeBuildTreeNode(BeforeBuildTreeNodeEvent e) {
		super.beforeBuildTreeNode(e);
	}

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
	}

	// 合同类型
	private List<TreeNode> getData() {
		List<TreeNode> nodes = new ArrayList<>();
		// The metadata name is aliased to "name" so the loop can read it back by that key. The
		// like pattern matches any number containing "fxyz" anywhere.
		DataSet ds = QueryServiceHelper.queryDataSet(getPluginName(), "fxyz_contracttype",
				"id,fxyz_metadatacode.name name",
				new QFilter("fxyz_metadatacode.number", "like", "%fxyz%").toArray(), null);
		Iterator<Row> rows = ds.iterator();
		while (rows.hasNext()) {
			Row row = rows.next();
			TreeNode node = new TreeNode();
			String nodeID = row.getString("id");
			node.setText(row.getString("name"));
			// Every node gets the same parent id "0", so all contract types sit side by side at
			// one level.
			node.setParentid("0");
			node.setId(nodeID);
			nodes.add(node);
		}
		// The DataSet is closed once fully iterated to release the query result.
		ds.close();
		return nodes;
	}

}
