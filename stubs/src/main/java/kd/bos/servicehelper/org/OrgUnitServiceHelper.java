// Stand-in for Kingdee Cosmic kd.bos.servicehelper.org.OrgUnitServiceHelper: org views, levels, superiors, subordinates and tree nodes from bos_org_structure.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.org.model.OrgTreeParam;
import kd.host.Meta;
import kd.host.Orgs;
import kd.host.Store;

public class OrgUnitServiceHelper {
    public static long getRootOrgId() { return Orgs.rootId(Orgs.ADMIN_VIEW); }

    public static List<Long> getOrgByLevel(String viewNumber, int level, boolean includeDisabled, boolean includeVirtual) {
        List<Long> out = new ArrayList<Long>();
        for (Orgs.Node n : Orgs.view(viewNumber).values()) {
            if (n.level == level && (includeDisabled || enabled(n.org))) out.add(n.org);
        }
        return out;
    }

    public static boolean isParentOrg(String viewNumber, long parentOrgId, long orgId) {
        return Orgs.ancestors(viewNumber, orgId).contains(parentOrgId);
    }

    public static Map<Long, Long> getDirectSuperiorOrg(String viewNumber, Collection<Long> orgIds) {
        Map<Long, Long> m = new HashMap<Long, Long>();
        for (Long id : orgIds) {
            long p = Orgs.parentOf(viewNumber, id);
            if (p != 0) m.put(id, p);
        }
        return m;
    }

    public static List<Long> getAllSubordinateOrgs(long viewId, List<Long> orgIds, boolean includeSelf) {
        return Orgs.descendants(viewId, orgIds, includeSelf);
    }

    public static List<Long> getAllSubordinateOrgs(String viewNumber, List<Long> orgIds, boolean includeSelf) {
        return Orgs.descendants(viewNumber, orgIds, includeSelf);
    }

    public static TreeNode getTreeRootNodeById(OrgTreeParam param) {
        String view = param.getOrgViewType();
        long id = param.getId() == 0 ? Orgs.rootId(view) : param.getId();
        if (!Orgs.inView(view, id)) return null;
        List<Long> range = param.getOrgRangeList();
        if (range != null && !visible(view, id, range)) return null;
        TreeNode root = new TreeNode("", String.valueOf(id), Orgs.name(id));
        root.setIsOpened(true);
        OrgTreeParam p = new OrgTreeParam();
        p.setId(id);
        p.setOrgViewType(view);
        p.setOrgRangeList(range);
        root.setChildren(getTreeChildren(p));
        return root;
    }

    public static List<TreeNode> getTreeChildren(OrgTreeParam param) {
        String view = param.getOrgViewType();
        long id = param.getId() == 0 ? Orgs.rootId(view) : param.getId();
        List<Long> range = param.getOrgRangeList();
        List<TreeNode> out = new ArrayList<TreeNode>();
        for (Long child : Orgs.children(view, id)) {
            if (range != null && !visible(view, child, range)) continue;
            if (!param.isIncludeDisabled() && !enabled(child)) continue;
            TreeNode n = new TreeNode(String.valueOf(id), String.valueOf(child), Orgs.name(child));
            if (!Orgs.children(view, child).isEmpty()) n.setChildren(new ArrayList<TreeNode>());
            out.add(n);
        }
        return out;
    }

    /** an org shows in a ranged tree if it is in the range or has a ranged org below it. */
    static boolean visible(String view, long org, List<Long> range) {
        if (range.contains(org)) return true;
        for (Long r : range) {
            if (r != null && Orgs.ancestors(view, r).contains(org)) return true;
        }
        return false;
    }

    static boolean enabled(long org) {
        if (!Meta.exists("bos_org")) return true;
        DynamicObject o = Store.load("bos_org", org);
        if (o == null) return false;
        if (o.containsProperty("enable") && o.get("enable") != null && "0".equals(o.getString("enable"))) return false;
        return true;
    }
}
