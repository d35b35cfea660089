// Stand-in for Kingdee Cosmic kd.bos.mvc.list.ListView: list / tree-list view (rows from the store through the list's filters, tree, filter columns).
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeBuildTreeNodeEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;
import kd.host.Host;
import kd.host.Store;

public class ListView extends AbstractListView implements ITreeListView, BillList.Owner, TreeView.Owner {
    private final TreeModel treeModel = new TreeModel();
    private List<QFilter> setFilterFilters = new ArrayList<QFilter>();
    private List<QFilter> treeFilters = new ArrayList<QFilter>();
    private List<QFilter> columnFilters = new ArrayList<QFilter>();
    private final List<FilterColumn> filterColumns = new ArrayList<FilterColumn>();

    public ListView(ListShowParameter sp, FormView parent) { super(sp, parent); }

    @Override protected String pluginKey() { return "listPlugins"; }
    @Override protected String defaultToolbar() { return "toolbarap"; }
    @Override protected String modelEntity() { return meta == null ? null : meta.getString("listForm"); }

    /** the list's own fields: metadata "listFields" (field specs) or the dynamic form named by "listForm". */
    @Override
    protected MainEntityType buildModelType() {
        JSONObject lf = meta == null ? null : meta.getJSONObject("listFields");
        if (lf == null) return super.buildModelType();
        MainEntityType t = new MainEntityType(getBillFormId() + "_listmodel");
        t.setModelType("dynamic");
        PKFieldProp pk = new PKFieldProp(false);
        t.addProperty(pk);
        t.setPrimaryKey(pk);
        for (String name : lf.keySet()) t.addProperty(EntityMetadataCache.field(name, lf.get(name)));
        return t;
    }

    public boolean isTree() { return meta != null && "treelist".equals(meta.getString("listType")); }
    public String getTreeField() { return meta == null ? null : meta.getString("treeField"); }
    public List<FilterColumn> getFilterColumns() { return filterColumns; }

    @Override
    protected Control createControl(String key) {
        Control c = super.createControl(key);
        if (c instanceof BillList && "billlistap".equals(key)) {
            BillList b = (BillList) c;
            if (b.getBillFormId() == null) b.setBillFormId(getBillFormId());
            if (b.getEntryKey() == null && meta != null) b.setEntryKey(meta.getString("listEntry"));
            b.setOwner(this);
        } else if (c == null && "billlistap".equals(key)) {
            BillList b = new BillList(key);
            b.setBillFormId(getBillFormId());
            b.setEntryKey(meta == null ? null : meta.getString("listEntry"));
            b.setOwner(this);
            c = b;
        } else if ((c == null || c instanceof TreeView) && "treeview".equals(key)) {
            TreeView t = c == null ? new TreeView(key) : (TreeView) c;
            t.setOwner(this);
            c = t;
        } else if (c instanceof TreeView) {
            ((TreeView) c).setOwner(this);
        }
        return c;
    }

    public BillList getBillList() { return getControl("billlistap"); }
    public TreeView getTreeView() { return getControl("treeview"); }
    public ITreeModel getTreeModel() { return treeModel; }

    // ---------- opening ----------
    @Override
    public boolean open() {
        if (!preOpen()) return false;
        final EventObject ev = new EventObject(this);
        model.createNewData();
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.createNewData(ev); } });
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterCreateNewData(ev); } });
        if (isTree()) initTree();
        initFilterColumns();
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.beforeBindData(ev); } });
        refresh();
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterBindData(ev); } });
        return true;
    }

    @Override
    public void reload() { refresh(); }

    /** fires setFilter and loads the rows again. */
    public void refresh() {
        final SetFilterEvent se = new SetFilterEvent(this, new ArrayList<QFilter>());
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { if (p instanceof AbstractListPlugin) ((AbstractListPlugin) p).setFilter(se); } });
        setFilterFilters = se.getQFilters();
        getBillList().refresh();
    }

    public List<QFilter> listFilters(BillList list) {
        List<QFilter> all = new ArrayList<QFilter>();
        if (list != getControls().get("billlistap")) return all;
        all.addAll(getListShowParameter().getListFilterParameter().all());
        all.addAll(setFilterFilters);
        all.addAll(columnFilters);
        all.addAll(treeFilters);
        return all;
    }
    /** the filters now applied to the main list. */
    public List<QFilter> currentFilters() { return listFilters(getBillList()); }

    // ---------- filter columns ----------
    private void initFilterColumns() {
        filterColumns.clear();
        JSONArray cols = meta == null ? null : meta.getJSONArray("filterColumns");
        if (cols != null) for (Object c : cols) filterColumns.add(new FilterColumn(String.valueOf(c)));
        final FilterContainerInitArgs args = new FilterContainerInitArgs(new FilterContainerInitEvent(this, filterColumns));
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { if (p instanceof AbstractListPlugin) ((AbstractListPlugin) p).filterContainerInit(args); } });
        columnFilters = new ArrayList<QFilter>();
        for (FilterColumn c : filterColumns) {
            QFilter f = columnFilter(c);
            if (f != null) columnFilters.add(f);
        }
    }

    private QFilter columnFilter(FilterColumn c) {
        List<Object> values = new ArrayList<Object>();
        for (Object v : c.getDefaultValues()) if (v != null && !String.valueOf(v).trim().isEmpty()) values.add(v);
        if (values.isEmpty() || c.getFieldName() == null) return null;
        String field = c.getFieldName();
        MainEntityType t;
        try { t = EntityMetadataCache.getDataEntityType(getEntityId()); } catch (RuntimeException e) { return new QFilter(field, "in", values); }
        int dot = field.indexOf('.');
        IDataEntityProperty head = t.findProperty(dot > 0 ? field.substring(0, dot) : field);
        if (head instanceof DynamicComplexProperty) {
            List<Object> ids = new ArrayList<Object>();
            for (Object v : values) ids.add(Host.idValue(v));
            return new QFilter(head.getName() + ".id", "in", ids);
        }
        if (head instanceof DateProp && values.size() == 2) {
            Date from = Store.toDate(values.get(0));
            Date to = Store.toDate(values.get(1));
            if (to != null) to = new Date(to.getTime() + 24L * 3600 * 1000 - 1);
            return new QFilter(field, ">=", from).and(new QFilter(field, "<=", to));
        }
        return new QFilter(field, "in", values);
    }

    // ---------- tree ----------
    private List<AbstractTreeListPlugin> treePlugins() {
        List<AbstractTreeListPlugin> l = new ArrayList<AbstractTreeListPlugin>();
        for (AbstractFormPlugin p : plugins()) if (p instanceof AbstractTreeListPlugin) l.add((AbstractTreeListPlugin) p);
        return l;
    }

    private void initTree() {
        EventObject ev = new EventObject(this);
        for (AbstractTreeListPlugin p : treePlugins()) p.initializeTree(ev);
        if (treeModel.getRoot() == null) treeModel.setRoot(new TreeNode("", "0", title == null ? "全部" : title, true));
        TreeNode root = treeModel.getRoot();
        root.setIsOpened(true);
        getTreeView().getTreeState().getExpandedNodes().add(root.getId());
        loadTreeChildren(root.getId());
        getTreeView().focusNode(root);
        if (treeModel.getCurrentNodeId() == null) treeModel.setCurrentNodeId(root.getId());
        buildTreeFilter(root.getId());
    }

    public TreeNode treeRoot() { return treeModel.getRoot(); }

    public void loadTreeChildren(String nodeId) {
        TreeView tv = getTreeView();
        RefreshNodeEvent e = new RefreshNodeEvent(tv, nodeId);
        for (AbstractTreeListPlugin p : treePlugins()) p.refreshNode(e);
        List<TreeNode> kids = e.getChildNodes();
        if (kids == null) return;
        List<TreeNode> built = new ArrayList<TreeNode>();
        for (TreeNode k : kids) {
            if (k == null) continue;
            BeforeBuildTreeNodeEvent be = new BeforeBuildTreeNodeEvent(tv, k);
            for (AbstractTreeListPlugin p : treePlugins()) p.beforeBuildTreeNode(be);
            if (be.isCancel()) continue;
            if (k.getParentid() == null) k.setParentid(nodeId);
            built.add(k);
        }
        TreeNode n = tv.findNode(nodeId);
        if (n != null) n.setChildren(built);
        else tv.addNodes(built);
    }

    public void treeNodeClicked(String parentId, String nodeId) {
        TreeView tv = getTreeView();
        TreeNode n = tv.findNode(nodeId);
        if (n == null) n = new TreeNode(parentId, nodeId, nodeId);
        tv.focusNode(n);
        treeModel.setCurrentNodeId(nodeId);
        TreeNodeEvent e = new TreeNodeEvent(tv, parentId, nodeId);
        for (AbstractTreeListPlugin p : treePlugins()) p.treeNodeClick(e);
        for (TreeNodeClickListener l : new ArrayList<TreeNodeClickListener>(tv.getTreeNodeClickListeners()))
            if (!(l instanceof AbstractTreeListPlugin)) l.treeNodeClick(e);
        buildTreeFilter(nodeId);
        refresh();
    }

    private void buildTreeFilter(String nodeId) {
        BuildTreeListFilterEvent e = new BuildTreeListFilterEvent(getTreeView(), nodeId);
        for (AbstractTreeListPlugin p : treePlugins()) p.buildTreeListFilter(e);
        treeFilters = new ArrayList<QFilter>(e.getQFilters());
        String tf = getTreeField();
        TreeNode root = treeModel.getRoot();
        if (!e.isCancel() && tf != null && root != null && !nodeId.equals(root.getId()))
            treeFilters.add(new QFilter(tf + ".id", "=", Host.idValue(nodeId)));
    }
}
