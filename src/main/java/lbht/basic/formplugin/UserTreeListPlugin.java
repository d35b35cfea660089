/*
 * Drives the tree-and-list page for users. It builds a lazily loaded left tree of administrative
 * organizations, or of external user types only, and turns the focused tree node into department
 * and user-type filters on the user list. It also moves the tree focus to match a clicked list
 * row. Tree node ids follow one convention: a numeric org id, "noOrg" for users without a
 * department, the bare "externalUserType" parent node, and "externalUserType" followed by a user
 * type id. State shared between events lives in the page cache, under keys such as
 * isShowOtherTypeNode, externalUserType, isOnlyShowExternalUser, initOrgId and the cached sub-org
 * filter. afterCreateNewData stores externalUserType and isShowOtherTypeNode, and refreshNode and
 * getOtherUserTypeNode read them later.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.utils.msg.BaseMessageUtils;
import kd.bos.base.utils.user.UserUtils;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ActiveViewEvent;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.EntityOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.org.utils.OrgTreeUtils;
import kd.bos.org.utils.OrgViewUtils;
import kd.bos.org.utils.Utils;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.sec.user.utils.UserOperationUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;
import kd.bos.utils.DbTypeConverter;

/**
 * The listener interfaces supply listRowClick and activeView; registerListener attaches activeView
 * to the list control.
 */
public class UserTreeListPlugin extends AbstractTreeListPlugin
		implements ListRowClickListener, ActiveViewListener {
	private static final Log log = LogFactory.getLog(UserTreeListPlugin.class);
	// 无部门的文本
	private String NODE_NAME_UNKNOWN = "未分配部门";
	// 是否点击了过滤查询按钮
	private boolean isFilterContainerSearchClick;

	@Override
	public void initialize() {
		super.initialize();
	}

	/**
	 * Picks the tree root from the show parameter's custom params; isOnlyShowExternalUser also
	 * records its answer in the page cache as a side effect.
	 */
	@Override
	public void initializeTree(EventObject e) {
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		log.info("【组织查询】初始化参数：" + customParams);
		// 是否仅显示外部人员
		if (isOnlyShowExternalUser(customParams)) {
			initExternalUserRootTreeNode();
		} else {
			initAdminOrgRootTreeNode(customParams);
		}
	}

	/**
	 * The list control "billlistap" may be absent on some layouts, hence the null check before
	 * registering the active-view listener.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BillList billList = this.getView().getControl("billlistap");

		if (billList != null)
			billList.addActiveViewListener(this);
	}

	/**
	 * Custom params are parsed before the button states are set; both read only cached or
	 * show-parameter data, so their order does not change either result.
	 */
	@Override
	public void afterCreateNewData(EventObject e) {
		// 解析自定义参数
		parseCustomParams();

		initButtonBySystemParam();
	}

	/**
	 * init button , hide or show button by system param
	 */
	private void initButtonBySystemParam() {
		// Every toggle read here hides its button unless its value parses as boolean true; a blank
		// value, "false" or any other text hides it.
		Map<String, Object> paramMap = BaseAppParameterServiceHelper.getParameterFromCache();

		Object syncmode = paramMap.get("syncmode");
		// A blank syncmode or "1" hides the share button. For any other value the button stays
		// visible and is disabled only when the logged-in user id is "1".
		if (StringUtils.isBlank(syncmode) || "1".equals(syncmode.toString())) {
			getView().setVisible(Boolean.FALSE, "bar_share");
		} else {
			// 租户管理员禁用分享按钮
			String loginUserId = RequestContext.get().getUserId();
			if ("1".equals(loginUserId)) {
				getView().setEnable(Boolean.FALSE, "bar_share");
			} else {
				getView().setEnable(Boolean.TRUE, "bar_share");
			}
		}

		// 钉钉用户同步
		Object isenableding = paramMap.get("isenableding");
		// Boolean.parseBoolean ignores case, so "TRUE" keeps the button visible while "yes" or "1"
		// hides it.
		if (StringUtils.isBlank(isenableding) || !Boolean.parseBoolean(isenableding.toString())) {
			getView().setVisible(Boolean.FALSE, "bar_synding");
		}

		// 企业微信用户同步
		Object isenablewxqyh = paramMap.get("isenablewxqyh");
		if (StringUtils.isBlank(isenablewxqyh) || !Boolean.parseBoolean(isenablewxqyh.toString())) {
			getView().setVisible(Boolean.FALSE, "bar_synwxqyh");
		}
		// WeLink用户同步
		Object isenablewelink = paramMap.get("isenablewelink");
		if (StringUtils.isBlank(isenablewelink) || !Boolean.parseBoolean(isenablewelink.toString())) {
			getView().setVisible(Boolean.FALSE, "bar_synwelink");
		}
	}

	/**
	 * 解析自定义参数
	 */
	private void parseCustomParams() {
		// With no custom params the method returns before isShowOtherTypeNode is cached, so
		// refreshNode later reads a blank flag and adds no external user type node under the root.
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		if (customParams == null) {
			return;
		}

		boolean isShowOtherTypeNode = false;
		String isShowOtherTypeNodeCache = getPageCache().get("isShowOtherTypeNode");

		// A non-blank isShowOtherTypeNode entry marks the params as already parsed, so the
		// include-children checkbox and the externalUserType key are set at most once per page.
		if (StringUtils.isNotBlank(isShowOtherTypeNodeCache)) {
			// 已解析过了，不再解析
			return;
		} else {
			// 是否仅显示外部人员
			boolean isOnlyShowExternalUser = isOnlyShowExternalUser(customParams);

			parseIncludeSubAllParam(customParams);

			parseExternalUserTypeParam(customParams, isOnlyShowExternalUser, isShowOtherTypeNode);
		}

	}

	/**
	 * Galaxy run mode forces include-all-subordinates on; otherwise the isIncludeAllSub param
	 * decides. When the result is false nothing is written, and the checkbox keeps its model
	 * default.
	 */
	private void parseIncludeSubAllParam(Map<String, Object> customParams) {
		// 是否包含所有下级
		boolean isIncludeAllSub = false;
		// 集团组织用户，默认查询所有下级的数据
		if (RunModeServiceHelper.isGalaxyMode()) {
			isIncludeAllSub = true;
		} else {
			Object isIncludeAllSubObj = customParams.get("isIncludeAllSub");
			if (StringUtils.isNotBlank(isIncludeAllSubObj)) {
				// Parsing the string form accepts both a Boolean true and the text "true".
				isIncludeAllSub = Boolean.parseBoolean(customParams.get("isIncludeAllSub").toString());
			}
		}

		if (isIncludeAllSub) {
			// 默认选中【包含子组织】
			getView().getModel().setValue("fxyz_chkincludechild", Boolean.TRUE);
			getView().updateView("fxyz_chkincludechild");
		}
	}

	/**
	 * The cached external user type is always "all" here, so the outcome depends only on the
	 * business-partner view permission. With permission, "all" is stored for
	 * getExternalUserTypeFilter; without it the key is removed, so that filter returns null and no
	 * type nodes load.
	 */
	private void parseExternalUserTypeParam(Map<String, Object> customParams, boolean isOnlyShowExternalUser,
			boolean isShowOtherTypeNode) {
		// 解析其他类型节点
		Object externalUserType = "all";

		isShowOtherTypeNode = UserOperationUtils.hasViewPermissionOfBizPartner(getPageCache());
		if (isShowOtherTypeNode) {
			getPageCache().put("externalUserType", externalUserType.toString().trim());
		} else {
			getPageCache().remove("externalUserType");
		}
		// 加入缓存
		getPageCache().put("isShowOtherTypeNode", Boolean.toString(isShowOtherTypeNode));
	}

	/**
	 * 是否仅显示外部人员
	 */
	private boolean isOnlyShowExternalUser(Map<String, Object> customParams) {
		boolean isOnlyShowExternalUser = false;
		if (customParams != null) {
			Object isOnlyShowExternalUserParam = customParams.get("isOnlyShowExternalUser");
			if (StringUtils.isNotBlank(isOnlyShowExternalUserParam)) {
				isOnlyShowExternalUser = (Boolean) isOnlyShowExternalUserParam;
			}
		}
		getPageCache().put("isOnlyShowExternalUser", Boolean.toString(isOnlyShowExternalUser));
		return isOnlyShowExternalUser;
	}

	/**
	 * 初始化外部用户的根节点
	 */
	private void initExternalUserRootTreeNode() {
		// The root takes the id "externalUserType" with an empty parent id, so refreshNode answers
		// its expansion with the type nodes from getOtherUserTypeNode.
		TreeNode root = new TreeNode("", "externalUserType", getExternalUserTypeNodeName(), true);
		root.setIsOpened(true);
		initRootNode(root, true);
	}

	/**
	 * 获取商务伙伴用户类型的节点名
	 */
	private String getExternalUserTypeNodeName() {
		return "商务伙伴人员";
	}

	/**
	 * 初始化管理组织根节点
	 */
	private void initAdminOrgRootTreeNode(Map<String, Object> customParams) {
		boolean isHideShowAllOrgCheckbox = true;
		long rootOrgId = 0L;
		if (customParams != null) {
			Object paramInitRootOrgId = customParams.get("initRootOrgId");
			if (StringUtils.isNotBlank(paramInitRootOrgId)) {
				long initRootOrgId = Long.parseLong(paramInitRootOrgId.toString());

				// 指定的根组织不是集团根节点时，以其为根节点，并显示【显示所有组织】
				if (OrgUnitServiceHelper.getRootOrgId() != initRootOrgId) {
					isHideShowAllOrgCheckbox = false;
					rootOrgId = initRootOrgId;
				}
			}
			Object initOrgId = customParams.get("initOrgId");
			if (StringUtils.isNotBlank(initOrgId)) {
				// The raw objects are compared, so an initOrgId of "5" and an initRootOrgId of 5L
				// count as different, and the org is then cached for focusing.
				if (!initOrgId.equals(paramInitRootOrgId)) {
					getPageCache().put("initOrgId", initOrgId.toString());
				}
			}
		}

		OrgTreeParam param = getAdminOrgTreeParam(rootOrgId);

		TreeNode root = OrgUnitServiceHelper.getTreeRootNodeById(param);
		// If the chosen root cannot be built, for example because it lies outside the admin range,
		// the tree falls back to the default root and the show-all checkbox is hidden again.
		if (root == null && rootOrgId != 0) {
			// 如果无法取到根节点，改为使用默认的根节点，去掉【显示所有部门】勾选框
			isHideShowAllOrgCheckbox = true;
			param.setId(0);
			root = OrgUnitServiceHelper.getTreeRootNodeById(param);
		}
		initRootNode(root, isHideShowAllOrgCheckbox);
	}

	/**
	 * A null root is replaced by a placeholder node with id "0", so the tree always has a root.
	 * Making the root the current node means the first list filter is built for the root.
	 */
	private void initRootNode(TreeNode root, boolean isHideShowAllOrgCheckbox) {
		if (root == null) {
			// 取不到根节点时，新建一个虚拟的root节点
			root = new TreeNode("", "0", "全部");
		} else if (root.getChildren() == null) {
			root.setChildren(new ArrayList<>(16));
		}

		getTreeModel().setRoot(root);
		String rootId = root.getId();
		getTreeModel().setCurrentNodeId(rootId);
		log.debug("左树根节点ID为：" + rootId);

		if (isHideShowAllOrgCheckbox) {
			// 隐藏【显示所有组织】
			this.getView().setVisible(Boolean.FALSE, "showallorg");
		} else {
			// 显示【显示所有组织】
			this.getView().setVisible(Boolean.TRUE, "showallorg");
		}
	}

	/**
	 * Loads children on expansion according to the node id. "noOrg" has no children, and only the
	 * bare "externalUserType" node lists type nodes. Every other id must be a numeric org id,
	 * because it is parsed as a long.
	 */
	@Override
	public void refreshNode(RefreshNodeEvent e) {
		String nodeId = e.getNodeId().toString();
		if ("noOrg".equalsIgnoreCase(nodeId)) {
			// 未分配组织下面没有子节点
			return;
		} else if (nodeId.startsWith("externalUserType")) {
			if ("externalUserType".equals(nodeId)) {
				e.setChildNodes(getOtherUserTypeNode());
			}
			// 具体的外部用户类型节点不需要刷新
		} else {
			List<TreeNode> treeNodes = OrgUnitServiceHelper.getTreeChildren(getAdminOrgTreeParam(Long.parseLong(nodeId)));
			// Only the tree root gets the extra "noOrg" node and the optional external type node,
			// both using the root id as their parent id.
			boolean isRootNode = nodeId.equals(this.getTreeModel().getRoot().getId());
			if (isRootNode) {
				TreeNode noOrgNode = new TreeNode(nodeId, "noOrg", NODE_NAME_UNKNOWN, false);
				treeNodes.add(noOrgNode);

				boolean isShowOtherTypeNode = false;
				// The flag comes from parseExternalUserTypeParam; a blank value counts as false,
				// so the external node is left out.
				String isShowOtherTypeNodeCache = getPageCache().get("isShowOtherTypeNode");
				if(StringUtils.isNotBlank(isShowOtherTypeNodeCache)) {
					isShowOtherTypeNode = Boolean.parseBoolean(isShowOtherTypeNodeCache);
				}
				if (isShowOtherTypeNode) {
					TreeNode otherTypeNode = new TreeNode(nodeId, "externalUserType",
							getExternalUserTypeNodeName(), true);
					treeNodes.add(otherTypeNode);
				}
			}
			e.setChildNodes(treeNodes);
		}
	}

	/**
	 * 获取管理组织查询树的 OrgTreeParam
	 * 
	 * @param orgId 查询ID
	 */
	private OrgTreeParam getAdminOrgTreeParam(long orgId) {
		OrgTreeParam param = new OrgTreeParam();
		param.setId(orgId);

		ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();

		param.setOrgRangeList(UserOperationUtils.getAdminChargeOrgs(listShowParameter, getPageCache()));
		addOrgByListFilterParameter(param);
		boolean buildRootNodeInRange = !listShowParameter.isLookUp() || 3 == listShowParameter.getF7Style();
		param.setBuildRootNodeInRange(buildRootNodeInRange);
		return param;
	}

	/**
	 * 追加根据过滤条件过滤出的组织人员范围
	 */
	private void addOrgByListFilterParameter(OrgTreeParam param) {
		ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
		if (3 == listShowParameter.getF7Style()) {
			List<Long> orgIds = getOrgByListFilterParameter(param,
					listShowParameter.getListFilterParameter().getQFilters());
			if (orgIds != null) {
				List<Long> orgRangeList = param.getOrgRangeList();
				if (orgRangeList != null) {
					orgIds.retainAll(orgRangeList);
				}
				param.setOrgRangeList(orgIds);
			}
		}
	}

	/**
	 * 根据过滤条件过滤部门
	 */
	private List<Long> getOrgByListFilterParameter(OrgTreeParam param, List<QFilter> listFilters) {
		if (listFilters == null || listFilters.isEmpty()) {
			return null;
		}
		boolean hasCustomFilter = false;
		String proName = "";
		for (QFilter filter : listFilters) {
			proName = filter.getProperty();
			if (!"enable".equals(proName) && !"status".equals(proName)) {
				hasCustomFilter = true;
				break;
			}
		}
		if (!hasCustomFilter) {
			// 没有自定义过滤条件
			return null;
		}
		// The list is copied so that adding the department filter leaves the show parameter's own
		// filter list untouched.
		List<QFilter> filters = new ArrayList<>(listFilters);
		// 过滤限定在当前组织范围
		if (param.getId() > 0) {
			List<Long> orgIds = new ArrayList<>(1);
			orgIds.add(param.getId());
			List<Long> subOrgIds = OrgUnitServiceHelper.getAllSubordinateOrgs(1L, orgIds,
					false);
			if (CollectionUtils.isEmpty(subOrgIds)) {
				return new ArrayList<>(0);
			}
			QFilter dptFilter = new QFilter("entryentity.dpt", "in", subOrgIds);
			filters.add(dptFilter);
		}
		List<Long> orgIds = new ArrayList<>();
		String selectProperties = "entryentity.dpt";
		// try-with-resources closes the DataSet even if iterating the rows throws.
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("UserTreeListPlugin.getOrgByListFilterParameter",
				"bos_user", selectProperties, filters.toArray(new QFilter[filters.size()]),
				"")) {
			for (Row row : dataSet) {
				orgIds.add(row.getLong("entryentity.dpt"));
			}
		}
		return orgIds;
	}

	/**
	 * 获取其他用户类别节点，如商务人员
	 */
	private List<TreeNode> getOtherUserTypeNode() {
		QFilter externalUserTypeFilter = getExternalUserTypeFilter();
		if (externalUserTypeFilter == null) {
			// 没有商务伙伴的查看权限
			return new ArrayList<>();
		}
		QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
		QFilter visibleFilter = new QFilter("isvisible", "=", Boolean.TRUE);
		QFilter[] filters = new QFilter[] { enableFilter, visibleFilter, externalUserTypeFilter };

		Map<Object, DynamicObject> typeMap = BusinessDataServiceHelper.loadFromCache("bos_usertype",
				"id,number,name", filters);
		if (typeMap == null || typeMap.isEmpty()) {
			return new ArrayList<>();
		}
		List<TreeNode> typeNodes = new ArrayList<>(typeMap.size());
		for (DynamicObject typeObj : typeMap.values()) {
			TreeNode typeNode = new TreeNode("externalUserType",
					"externalUserType" + typeObj.getString("id"), typeObj.getString("name"));
			typeNodes.add(typeNode);
		}
		return typeNodes;
	}

	/**
	 * A null return means no business-partner permission or no viewable type. "all" (any case)
	 * selects every category-2 type; any other cached value is expanded to a set of numeric type
	 * ids, and each must parse as a long.
	 */
	private QFilter getExternalUserTypeFilter() {
		QFilter idFilter = null;
		String externalUserType = getPageCache().get("externalUserType");
		if (StringUtils.isBlank(externalUserType)) {
			// 没有商务伙伴的查看权限
			return idFilter;
		}

		if ("all".equalsIgnoreCase(externalUserType)) {
			idFilter = new QFilter("category", "=", "2");
		} else {
			Set<String> userTypeSet = UserOperationUtils.getExternalUserTypeSet(externalUserType);
			if (userTypeSet.isEmpty()) {
				// 没有可查看的外部用户类型
				return idFilter;
			}
			List<Long> ids = new ArrayList<>(userTypeSet.size());
			for (String userTypeId : userTypeSet) {
				ids.add(Long.valueOf(userTypeId));
			}
			idFilter = new QFilter("id", "in", ids);
		}

		return idFilter;
	}

	/**
	 * 指定的部门是否在管理部门范围内
	 */
	private boolean isOrgInCharge(List<Long> chargeOrgList, String nodeId) {
		if (chargeOrgList == null) {
			return true;
		}
		boolean isInitDepartment = false;
		for (int i = 0, max = chargeOrgList.size(); i < max; i++) {
			Object orgId = chargeOrgList.get(i);
			if (nodeId.equals(orgId.toString())) {
				isInitDepartment = true;
				break;
			}
		}
		return isInitDepartment;
	}

	/**
	 * 是否人员F7查询
	 */
	private boolean isUserF7() {
		return ((ListShowParameter) getView().getFormShowParameter()).isLookUp();
	}

	/**
	 * After expanding, it tries to focus the initial org; that happens at most once, because
	 * focusInitOrgTreeNode removes its cache key.
	 */
	@Override
	public void expendTreeNode(TreeNodeEvent e) {
		this.treeListView.getTreeView().expand(e.getNodeId().toString());
		focusInitOrgTreeNode();
	}

	/**
	 * 选中初始化时传入的部门树节点
	 */
	private void focusInitOrgTreeNode() {
		String initOrgId = getPageCache().get("initOrgId");
		if (StringUtils.isBlank(initOrgId)) {
			return;
		}
		String rootId = getTreeModel().getRoot().getId();
		if (initOrgId.equals(rootId)) {
			// 组织ID就是根节点ID，此时自动聚焦到了根节点。不需要再处理聚焦
			return;
		}

		// 初始化组织ID仅用一次，页面初始化后，就不再需要聚焦初始化的组织ID了
		getPageCache().remove("initOrgId");

		QFilter viewFilter = OrgViewUtils.getOrgViewFilter("01");
		QFilter orgFilter = new QFilter("org", "=", Long.valueOf(initOrgId));
		QFilter[] filters = new QFilter[] { viewFilter, orgFilter };
		DynamicObject strucObj = QueryServiceHelper.queryOne("bos_org_structure", "longnumber", filters);
		if (strucObj == null) {
			return;
		}
		String longnumber = strucObj.getString("longnumber");
		List<String> longnumberList = OrgViewUtils.getAllSuperiorLongnumber(longnumber);
		if (Utils.isListEmpty(longnumberList)) {
			return;
		}
		QFilter longnumFilter = new QFilter("longnumber", "in", longnumberList);
		filters = new QFilter[] { viewFilter, longnumFilter };
		// Sorting by longnumber in ascending order puts each ancestor before its descendants,
		// because an ancestor's longnumber is a prefix of theirs, so parents are loaded before
		// their children.
		DynamicObjectCollection struCol = QueryServiceHelper.query("bos_org_structure", "parent,org",
				filters, "longnumber");
		if (Utils.isListEmpty(struCol)) {
			return;
		}
		TreeView treeView = this.treeListView.getTreeView();
		String nodeId = "";
		String parentId = "";
		for (Iterator<DynamicObject> structIterator = struCol.iterator(); structIterator.hasNext();) {
			DynamicObject orgObj = structIterator.next();
			nodeId = orgObj.getString("org");
			// The root is already loaded and open, so it is neither queried nor expanded.
			if (nodeId.equals(rootId)) {
				// 根节点不展开及查询
				continue;
			}
			parentId = orgObj.getString("parent");
			treeView.queryTreeNodeChildren(parentId, nodeId);
			treeView.expand(nodeId);
		}
		treeView.treeNodeClick(parentId, initOrgId);
	}

	/**
	 * Clicking a node loads its children under its parent, which also refreshes the list for that
	 * node.
	 */
	@Override
	public void treeNodeClick(TreeNodeEvent e) {
		this.treeListView.getTreeView().queryTreeNodeChildren(String.valueOf(e.getParentNodeId()),
				String.valueOf(e.getNodeId()));
	}

	/**
	 * The default tree filter is always cancelled and replaced by one built here. Once
	 * filterContainerSearchClick has set the flag, the method returns right after cancelling, so
	 * the tree node adds no filter.
	 */
	@Override
	public void buildTreeListFilter(BuildTreeListFilterEvent e) {
		e.setCancel(true);
		// 如果点击了搜索按钮，过滤条件重新生成
		if (isFilterContainerSearchClick) {
			return;
		}
		String nodeId = e.getNodeId().toString();
		QFilter treeListFilter = null;
		// 设置左树所选节点过滤值
		// 生成用户类型过滤条件
		List<Long> userTypeIds = null;
		// "noOrg" selects users with no department, limited to the category-1 user types.
		if ("noOrg".equals(nodeId)) {
			// 未分配部门
			treeListFilter = QFilter.isNull("entryentity.dpt");
			// 此时只查询类别为1的用户类型
			userTypeIds = UserUtils.getUserTypeByCategory("1");
		} else if (nodeId.startsWith("externalUserType")) {
			// 外部用户类型
			this.getView().getFormShowParameter().setCustomParam("buildTreeListFilter_External_nodeId", nodeId);
			if ("externalUserType".equals(nodeId)) {
				// 外部用户节点,显示所有的外部用户
				if ((Boolean) this.getModel().getValue("fxyz_chkincludechild")) {
					userTypeIds = UserUtils.getUserTypeByCategory("2");
				} else {
					// 不包含下级，即不查询任何人员
					userTypeIds = new ArrayList<>(0);
				}
			} else {
				// 外部用户具体类型节点
				String userTypeId = StringUtils.substringAfterLast(nodeId, "externalUserType");
				if (StringUtils.isNotBlank(userTypeId)) {
					userTypeIds = new ArrayList<>(1);
					userTypeIds.add(Long.valueOf(userTypeId));
				}
			}
		} else {
			// 管理部门ID
			long orgId = Long.parseLong(nodeId);
			// With include-children checked, org 205 maps to departments 205 and all of its
			// subordinates; unchecked, it maps to department 205 alone. An org id of 100000 with
			// include-children checked gets no department filter.
			if (Boolean.parseBoolean(this.getModel().getValue("fxyz_chkincludechild").toString())) {
				if (100000L != orgId) {// 非根节点才自动抓取其下级组织
					treeListFilter = getNotRootNodeFilter(orgId);
				}
			} else {
				treeListFilter = new QFilter("entryentity.dpt", "=", orgId);
			}
		}

		// The chosen type ids, null included, are stored in the show parameter's custom params
		// under buildTreeUserTypeFilter.
		getView().getFormShowParameter().setCustomParam("buildTreeUserTypeFilter",
				userTypeIds);

		// Without a department filter the type filter is used alone; with both they are ANDed;
		// with a null type filter the department filter is used alone.
		QFilter userTypesFilter = UserUtils.getUserTypesLikeFilter(userTypeIds);
		if (treeListFilter == null) {
			treeListFilter = userTypesFilter;
		} else if (userTypesFilter != null) {
			treeListFilter = treeListFilter.and(userTypesFilter);
		}

		if (treeListFilter != null) {
			e.addQFilter(treeListFilter);
		}
	}

	/**
	 * Matches users in the org or any of its subordinates. A null subordinate list becomes an
	 * empty "in" list.
	 */
	private QFilter getNotRootNodeFilter(long orgId) {
		List<Long> orgIds = new ArrayList<>(1);
		orgIds.add(orgId);
		// 根据部门查询部门下的所有部门，并且包括该部门本身
		List<Long> orgIncludeSubs = OrgViewUtils.getSubOrgIdIncludeGrand("01", orgIds, true, (QFilter) null);

		if (Objects.isNull(orgIncludeSubs)) {
			orgIncludeSubs = Collections.emptyList();
		}

		return new QFilter("entryentity.dpt", "in", orgIncludeSubs);
	}

	/**
	 * Sets the flag that makes buildTreeListFilter skip the tree filter, then lets the base class
	 * search and clears the row-click cache used by OrgTreeUtils.
	 */
	@Override
	public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
		// 标识点击了搜索按钮
		isFilterContainerSearchClick = true;

		super.filterContainerSearchClick(args);
		OrgTreeUtils.removeListRowClickCache(getPageCache());
	}

	@Override
	public void setFilter(SetFilterEvent e) {
		List<QFilter> filters = e.getQFilters();
		addSubOrgFilter(filters);
	}

	/**
	 * 指定了界面根部门时，限定只查询其下级部门及未分配部门的人员
	 */
	private void addSubOrgFilter(List<QFilter> filters) {
		String focusNodeId = this.treeListView.getTreeView().getTreeState().getFocusNodeId();
		if (StringUtils.isNotBlank(focusNodeId) && focusNodeId.startsWith("externalUserType")) {
			// 不是部门，不用限制
			return;
		}

		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
		Object initRootOrgId = customParams.get("initRootOrgId");
		if (StringUtils.isBlank(initRootOrgId)) {
			// 未指定界面根部门，不用限制
			return;
		}

		String cacheKey = "initRootOrgId_subOrgQFilter";
		String subOrgQFilterCache = this.getPageCache().get(cacheKey);
		QFilter subOrgFilter = null;
		// The subordinate filter is computed once and cached as JSON. It is cached before the
		// null-department clause is ORed on, so repeated calls do not stack that clause.
		if (StringUtils.isBlank(subOrgQFilterCache)) {
			List<Long> subOrgList = OrgUnitServiceHelper.getAllSubordinateOrgs(1L,
					Collections.singletonList(Long.valueOf(initRootOrgId.toString())), true);
			subOrgFilter = new QFilter("entryentity.dpt", "in", subOrgList);
			// 加入缓存
			this.getPageCache().put(cacheKey, SerializationUtils.toJsonString(subOrgFilter));
		} else {
			subOrgFilter = SerializationUtils.fromJsonString(subOrgQFilterCache, QFilter.class);
		}

		// 这里设置界面上所有的行都是包含未分配的，所以也需要包含未分配的人员
		subOrgFilter = subOrgFilter.or(QFilter.isNull("entryentity.dpt"));
		filters.add(subOrgFilter);
	}

	/**
	 * Runs under a loading indicator. Toggling include-children re-clicks the focused node so the
	 * list filter is rebuilt with the new value; toggling show-all rebuilds the tree.
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String proName = e.getProperty().getName();
		BaseMessageUtils.showLoading(getView(), () -> {
			if ("fxyz_chkincludechild".equals(proName)) {
				TreeView tv = this.treeListView.getTreeView();
				Map<String, Object> focusMap = tv.getTreeState().getFocusNode();
				if (focusMap != null) {
					tv.treeNodeClick(String.valueOf(focusMap.get("parentid")), String.valueOf(focusMap.get("id")));
				}
			} else if ("showallorg".equals(proName)) {
				showAllOrg();
			}
		});
	}

	/**
	 * 显示所有组织
	 */
	private void showAllOrg() {
		Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();

		Object paramInitRootOrgId = customParams.get("initRootOrgId");
		if (paramInitRootOrgId == null) {
			return;
		}

		long rootOrgId = 0;
		// 勾选【显示所有组织】时从集团根组织建树，否则从指定的根组织建树
		if (!Boolean.TRUE.equals(this.getModel().getValue("showallorg"))) {
			rootOrgId = Long.parseLong(paramInitRootOrgId.toString());
		}

		OrgTreeParam param = getAdminOrgTreeParam(rootOrgId);
		TreeNode root = OrgUnitServiceHelper.getTreeRootNodeById(param);
		if (root == null) {
			return;
		}
		TreeView treeView = this.getTreeListView().getTreeView();
		String oldFocusNodeId = treeView.getTreeState().getFocusNodeId();
		// The tree control's nodes and the tree model's root are both replaced, so later
		// refreshNode root checks compare against the new root.
		treeView.deleteAllNodes();
		this.getTreeModel().setRoot(root);
		treeView.addNode(root);
		if (StringUtils.isBlank(oldFocusNodeId) || !StringUtils.isNumeric(oldFocusNodeId)) {
			oldFocusNodeId = paramInitRootOrgId.toString();
			treeView.treeNodeClick("", oldFocusNodeId);
		}
		this.getTreeModel().setCurrentNodeId(oldFocusNodeId);

		OrgTreeUtils.removeSearchTreeNodeCache(this.getPageCache(), "_parentIdCacheKey");

		OrgTreeSearchParam searchParam = new OrgTreeSearchParam(oldFocusNodeId, (ListView) getView(),
				"01");
		searchParam.setSearchById(true);

		OrgTreeUtils.searchFromLazyOrgTree(searchParam);
	}

	@Override
	public void beforeShowBill(BeforeShowBillFormEvent e) {
		BillShowParameter parameter = e.getParameter();
		beforeShowAddNewPage(parameter);
	}

	/**
	 * Either the status enum or its numeric value marks an add-new page. The focused org id is
	 * passed to the bill as orgId only when it lies in the admin range; "noOrg" and external nodes
	 * pass "". A blank focus sets no orgId at all.
	 */
	private void beforeShowAddNewPage(BillShowParameter parameter) {
		if (BillOperationStatus.ADDNEW.equals(parameter.getBillStatus())
				|| BillOperationStatus.ADDNEW.getValue() == parameter.getBillStatusValue().intValue()) {
			// 新增时清除管理用户缓存
			this.getPageCache().remove("cache_charge_user");
		}

		String nodeId = this.treeListView.getTreeView().getTreeState().getFocusNodeId();
		if (StringUtils.isBlank(nodeId)) {
			return;
		}
		boolean isInitDepartment = false;
		if (!"noOrg".equalsIgnoreCase(nodeId) && !nodeId.startsWith("externalUserType")) {
			isInitDepartment = isOrgInCharge(
					UserOperationUtils.getAdminChargeOrgs((ListShowParameter) this.getView().getFormShowParameter(),
							getPageCache()),
					nodeId);
		}
		if (isInitDepartment) {
			// 指定的部门在管理范围内
			parameter.setCustomParam("orgId", nodeId);
		} else {
			// 指定的部门不在管理范围内
			parameter.setCustomParam("orgId", "");
		}
	}

	@Override
	public void beforeItemClick(BeforeItemClickEvent evt) {
		// 初始化同步标识
		getPageCache().put("syncToYzj", "1");
		String itemKey = evt.getItemKey();
		switch (itemKey) {
			default:
				break;
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);

		String itemKey = evt.getItemKey();
		switch (itemKey) {
			case "bar_director":
				showOrgDirectorForm();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the director form modally with the focused node id as org, which may also be "noOrg"
	 * or an external node id, and the selected user's key when a row is selected.
	 */
	private void showOrgDirectorForm() {
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.setFormId("bos_user_director");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setCustomParam("org", this.getTreeListView().getTreeView().getTreeState().getFocusNodeId());

		BillList billList = this.getControl("billlistap");
		ListSelectedRow row = billList.getCurrentSelectedRowInfo();
		if (row != null) {
			formShowParameter.setCustomParam("user", row.getPrimaryKeyValue());
		}
		getView().showForm(formShowParameter);
	}

	/**
	 * The default row-click handling is cancelled, and OrgTreeUtils decides whether the tree focus
	 * should follow the row. The clicked entry's department or user type then chooses the node to
	 * search by id.
	 */
	@Override
	public void listRowClick(ListRowClickEvent evt) {
		evt.setCancel(true);
		if (!OrgTreeUtils.focusTreeNodeAfterListRowClick(evt, getPageCache())) {
			return;
		}
		ListSelectedRow row = evt.getCurrentListSelectedRow();
		Object entityId = row.getEntryPrimaryKeyValue();
		if (entityId == null) {
			return;
		}
		Object userId = row.getPrimaryKeyValue();
		Object[] userInfo = getListRowClickOrgId(userId, (Long) entityId);
		// A missing user type defaults to "1".
		String userType = userInfo[1] == null ? "1" : userInfo[1].toString();
		String focusNodeId = this.getDefaultFocusNodeIdByUserType(userType);
		if (StringUtils.isBlank(focusNodeId)) {
			// An org id of 0 means the clicked entry had no department, so a type node or "noOrg"
			// is chosen instead.
			long orgId = (long) userInfo[0];
			if (orgId == 0) {
				// 该用户未分配组织
				focusNodeId = this.getFocusNodeIdByUserType(userType);
			} else {
				focusNodeId = Long.toString(orgId);
			}
		}
		OrgTreeSearchParam searchParam = new OrgTreeSearchParam(focusNodeId, (ListView) getView(),
				"01");
		searchParam.setSearchById(true);
		OrgTreeUtils.searchFromLazyOrgTree(searchParam);

	}

	/**
	 * 根据用户类型取默认显示的节点ID值
	 */
	private String getDefaultFocusNodeIdByUserType(String userType) {
		TreeView treeView = this.getTreeListView().getTreeView();
		String focusNodeId = treeView.getTreeState().getFocusNodeId();
		boolean isExternalUserType = focusNodeId != null
				&& focusNodeId.startsWith("externalUserType");
		if (isExternalUserType) {
			if (!focusNodeId.startsWith("externalUserType")) {
				return "";
			}

			// 选中的节点是外部用户类型节点，需要用户类型与选中的节点一致
			String[] userTypes = userType.split(",");
			for (String type : userTypes) {
				if (focusNodeId.equals("externalUserType" + type)) {
					return focusNodeId;
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * 根据用户类型返回默认聚焦
	 */
	private String getFocusNodeIdByUserType(String userType) {
		String focusUserTypeNodeId = null;
		List<String> userTypeNodeIds = new ArrayList<>(16);
		if ("1".equals(userType) || "6".equals(userType)) {
			userTypeNodeIds.add("noOrg");
		} else {
			boolean onlyShowExternalUser = isOnlyShowExternalUser(this.getView().getFormShowParameter().getCustomParams());

			String[] userTypeArr = userType.split(",");
			for (String type : userTypeArr) {
				if (StringUtils.isBlank(type)) {
					continue;
				}
				if ("1".equals(type)) {
					if (!onlyShowExternalUser) {
						userTypeNodeIds.add("noOrg");
					}
					continue;
				}
				String userTypeNodeId = "externalUserType" + type;
				if (focusUserTypeNodeId == null) {
					focusUserTypeNodeId = userTypeNodeId;
				}
				userTypeNodeIds.add(userTypeNodeId);
			}
		}

		TreeView treeView = this.getTreeListView().getTreeView();
		String focusNodeId = treeView.getTreeState().getFocusNodeId();
		if (userTypeNodeIds.contains(focusNodeId)) {
			// 选中的节点是相应的类型节点，不需要切换节点
			return focusNodeId;
		}
		// 返回未分配节点。如果没有未分配节点，就聚焦到相应的用户类型节点
		TreeNode rootNode = this.getTreeModel().getRoot();
		// With no tree root, the current focus is returned unchanged.
		if (rootNode == null) {
			return focusNodeId;
		}

		if (userTypeNodeIds.contains("noOrg")) {
			// 未分配节点存在
			focusNodeId = "noOrg";
		} else {
			// 返回第一个用户类型节点
			focusNodeId = focusUserTypeNodeId;
		}

		return focusNodeId;
	}

	/**
	 * 获取列表行单击对应的部门ID及用户类型
	 * 
	 * @param userId     用户ID
	 * @param entityId   部门分录ID
	 */
	private Object[] getListRowClickOrgId(Object userId, long entityId) {
		long orgId = 0;
		QFilter idFilter = new QFilter("id", "=", userId);
		QFilter[] filters = new QFilter[] { idFilter };
		DynamicObject userObj = BusinessDataServiceHelper.loadSingleFromCache("bos_user", "usertype,entryentity.dpt", filters);
		if (userObj == null) {
			return new Object[] { orgId, "1" };
		}

		DynamicObjectCollection posEntryColObj = userObj.getDynamicObjectCollection("entryentity");
		if (Utils.isListEmpty(posEntryColObj)) {
			return new Object[] { orgId, userObj.getString("usertype") };
		}

		for (Iterator<DynamicObject> posEntryIterator = posEntryColObj.iterator(); posEntryIterator.hasNext();) {
			DynamicObject posEntryObj = posEntryIterator.next();
			if (entityId != posEntryObj.getLong("id")) {
				continue;
			}
			DynamicObject orgObj = posEntryObj.getDynamicObject("dpt");
			if (orgObj != null) {
				orgId = orgObj.getLong("id");
			}
			break;
		}
		return new Object[] { orgId, userObj.getString("usertype") };
	}

	/**
	 * Entity operations started from this page get the option variable isFrom_bos_user_Page set to
	 * "1".
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		// 获取事件源
		Object source = args.getSource();
		if (source instanceof EntityOperate) {
			// 如果是实体操作，则强转为实体操作服务对象
			EntityOperate opService = (EntityOperate) source;
			// 获取操作参数
			OperateOption op = opService.getOption();
			op.setVariableValue("isFrom_bos_user_Page", "1");
		}

	}

	/**
	 * Blank search text is ignored. Otherwise the lazy org tree is searched by text, and the
	 * matched node is clicked.
	 */
	@Override
	public void search(SearchEnterEvent evt) {
		if (StringUtils.isBlank(evt.getText())) {
			return;
		}
		OrgTreeSearchParam searchParam = new OrgTreeSearchParam(evt.getText(), (ListView) getView(),
				"01");
		searchParam.setClickNode(true);
		OrgTreeUtils.searchFromLazyOrgTree(searchParam);
	}

	/**
	 * 更新缓存
	 */
	private void updatePageCache(List<TreeNode> treeNodes) {
		IPageCache pageCache = this.getView().getService(IPageCache.class);
		String treeNodesString = null;
		if (treeNodes != null) {
			treeNodesString = SerializationUtils.toJsonString(treeNodes);
		}
		String searchNodesCacheKey = this.getView().getPageId() + "_searchNodes";
		String matchNodesCacheKey = this.getView().getPageId() + "_matchNodes";
		String searchIndexCacheKey = this.getView().getPageId() + "_searchIndex";
		pageCache.put(matchNodesCacheKey, treeNodesString);
		pageCache.put(searchNodesCacheKey, treeNodesString);

		pageCache.put(searchIndexCacheKey, String.valueOf(0));
	}

	private void showSynProgress() {
		FormShowParameter para = new FormShowParameter();
		para.getOpenStyle().setShowType(ShowType.Modal);
		para.setFormId("bos_user_syn_third_app");
		para.setCustomParam("isOpenNewTab", Boolean.TRUE);
		this.getView().showForm(para);
	}

	/**
	 * Each time the list view becomes active, the split container's right side gets its flex
	 * status changed to false, if the container exists.
	 */
	@Override
	public void activeView(ActiveViewEvent activeViewEvent) {
		SplitContainer splitContainer = this.getView().getControl("fxyz_splitcontainerap");
		if (splitContainer == null) {
			return;
		}

		splitContainer.changeFlexStatus(SplitDirection.right, false);
	}

	/**
	 * Ancestors are expanded first so the parent exists on the client before it is shown, focused
	 * and clicked.
	 */
	private void focusNode(TreeView treeView, TreeNode rootNode, TreeNode treeNode) {
		this.expandParents(treeView, rootNode, treeNode);
		treeView.showNode(treeNode.getParentid());
		treeView.focusNode(treeNode);
		treeView.treeNodeClick(treeNode.getParentid(), treeNode.getId());
	}

	/**
	 * The recursion runs before each expand, so the outermost ancestor opens first. The node
	 * itself is updated once its parent is the root, when its parent is not in the tree, or when
	 * it has no parent.
	 */
	private void expandParents(TreeView treeView, TreeNode rootNode, TreeNode node) {
		String parentid = node.getParentid();
		if (StringUtils.isNotBlank(parentid)) {
			TreeNode p = rootNode.getTreeNode(parentid);
			if (p != null) {
				expandParents(treeView, rootNode, p);
				treeView.expand(parentid);
				if (p == rootNode) {
					treeView.updateNode(node);
				}
			} else {
				treeView.updateNode(node);
			}
		} else {
			treeView.updateNode(node);
		}
	}

	/**
	 * Gathers the primary keys of the selected list rows and returns those records with their
	 * descendants.
	 */
	public DynamicObjectCollection getChildrenDynamicObject(BeforeDoOperationEventArgs args,
			BasedataEntityType entityType) {
		ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
		Object[] ids = new Object[listSelectedRowCollection.size()];
		for (int i = 0; i < listSelectedRowCollection.size(); i++)

			ids[i] = listSelectedRowCollection.get(i).getPrimaryKeyValue();
		return getChildrenDynamicObject(ids, entityType);
	}

	/**
	 * Returns null for entities without a longnumber property. Keys are converted to the primary
	 * key's database type, and the selected records are loaded ordered by longnumber descending.
	 */
	private DynamicObjectCollection getChildrenDynamicObject(Object[] ids, BasedataEntityType entityType) {
		ORM orm = ORM.create();

		String number = entityType.getNumberProperty();
		if (entityType.getProperty("longnumber") == null)

			return null;

		String entityName = entityType.getName();
		String selectFields = "id,longnumber,parent.longnumber," + number + ",enable";

		String orderBy = "longnumber desc";

		DynamicObjectCollection collection = null;
		int dbType = entityType.getPrimaryKey().getDbType();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = DbTypeConverter.safeConvert(dbType, ids[i]);
		}

		QFilter[] filters = new QFilter[] { new QFilter("id", "in", ids) };
		collection = (DynamicObjectCollection) orm.query(entityName, selectFields, filters, orderBy);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < collection.size(); i++) {
			DynamicObject dynamicObject = collection.get(i);
			// Null or blank longnumbers are skipped, so those records add no descendant clause.
			if (dynamicObject.getString("longnumber") == null
					|| "".equals(dynamicObject.getString("longnumber").trim()))
				continue;
			list.add(dynamicObject.getString("longnumber"));
		}

		ParentBasedataProp parentProp = null;
		DataEntityPropertyCollection props = entityType.getProperties();
		for (Iterator<IDataEntityProperty> iterator = props.iterator(); iterator.hasNext();) {
			IDataEntityProperty prop = iterator.next();
			if ((prop.getParent() instanceof MainEntityType) && (prop instanceof ParentBasedataProp)) {
				parentProp = (ParentBasedataProp) prop;
				break;
			}
		}

		// The delimiter comes from the main entity's first parent base-data property, defaulting
		// to ".", so longnumber "01.02" adds the clause like "01.02.%".
		String longNumberDLM = ".";
		if (parentProp != null) {
			longNumberDLM = parentProp.getLongNumberDLM();
		}
		QFilter baseQfilter = new QFilter("id", "in", ids);
		// With more than 1000 keys only the selected records are returned, without descendants.
		if (ids.length > 1000) {
			return collection;
		}
		for (int i = 0; i < list.size(); i++)
			baseQfilter.or(new QFilter("longnumber", "like", list.get(i) + longNumberDLM + "%"));
		// With no usable longnumber, the first query's result is returned; otherwise the query is
		// rerun with the key filter plus the like clauses.
		collection = list.isEmpty() ? collection
				: (DynamicObjectCollection) orm.query(entityName, selectFields, new QFilter[] { baseQfilter }, orderBy);
		return collection;
	}
}
