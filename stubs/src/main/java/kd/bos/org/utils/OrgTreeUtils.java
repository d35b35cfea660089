// Stand-in for Kingdee Cosmic kd.bos.org.utils.OrgTreeUtils: searching and focusing nodes of a tree list's lazy org tree.
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.host.Orgs;

public class OrgTreeUtils {
    static final String ROW_CLICK_KEY = "orgtree_lastrowclick";
    static final String SEARCH_KEY = "orgtree_search_";

    public static void searchFromLazyOrgTree(OrgTreeSearchParam param) {
        ListView view = param.getView();
        if (view == null) return;
        TreeView tv = view.getControl(param.getTreeKey());
        if (tv == null) return;
        String text = param.getSearchText();
        if (text == null || text.trim().isEmpty()) return;
        String viewNo = param.getOrgViewType();
        long orgId;
        if (param.isSearchById()) {
            if (!text.matches("\\d+")) {
                String parent = text.startsWith("externalUserType") && !"externalUserType".equals(text)
                        ? "externalUserType" : String.valueOf(Orgs.rootId(viewNo));
                TreeNode node = new TreeNode(parent, text, text);
                tv.focusNode(node);
                if (param.isClickNode()) tv.treeNodeClick(parent, text);
                return;
            }
            orgId = Long.parseLong(text);
        } else {
            List<Orgs.Node> found = new ArrayList<Orgs.Node>();
            for (Orgs.Node n : Orgs.view(viewNo).values()) {
                String name = Orgs.name(n.org);
                if (name != null && name.contains(text.trim())) found.add(n);
            }
            if (found.isEmpty()) {
                view.showTipNotification("没有找到匹配的组织。");
                return;
            }
            Collections.sort(found, new Comparator<Orgs.Node>() {
                public int compare(Orgs.Node a, Orgs.Node b) {
                    return (a.longnumber == null ? "" : a.longnumber).compareTo(b.longnumber == null ? "" : b.longnumber);
                }
            });
            IPageCache cache = view.getPageCache();
            String key = SEARCH_KEY + text.trim();
            String idx = cache.get(key);
            int i = idx == null ? 0 : (Integer.parseInt(idx) + 1) % found.size();
            cache.put(key, String.valueOf(i));
            orgId = found.get(i).org;
        }
        if (!Orgs.inView(viewNo, orgId)) return;
        List<Long> ups = Orgs.ancestors(viewNo, orgId);
        Collections.reverse(ups);
        for (int k = 1; k < ups.size(); k++) {
            String id = String.valueOf(ups.get(k));
            tv.queryTreeNodeChildren(String.valueOf(ups.get(k - 1)), id);
            tv.expand(id);
        }
        String parent = ups.isEmpty() ? "" : String.valueOf(ups.get(ups.size() - 1));
        String id = String.valueOf(orgId);
        if (!ups.isEmpty()) tv.queryTreeNodeChildren(parent, id);
        tv.focusNode(new TreeNode(parent, id, Orgs.name(orgId)));
        if (param.isClickNode()) tv.treeNodeClick(parent, id);
    }

    /** true when the clicked row is not the one clicked last (its org node should get the focus). */
    public static boolean focusTreeNodeAfterListRowClick(ListRowClickEvent evt, IPageCache cache) {
        ListSelectedRow row = evt.getCurrentListSelectedRow();
        if (row == null) return false;
        String key = row.getPrimaryKeyValue() + "/" + row.getEntryPrimaryKeyValue();
        if (key.equals(cache.get(ROW_CLICK_KEY))) return false;
        cache.put(ROW_CLICK_KEY, key);
        return true;
    }

    public static void removeListRowClickCache(IPageCache cache) { cache.remove(ROW_CLICK_KEY); }

    public static void removeSearchTreeNodeCache(IPageCache cache, String key) {
        cache.remove(key);
        List<String> keys = new ArrayList<String>();
        if (cache.getAll() != null) {
            for (String k : cache.getAll().keySet()) {
                if (k.startsWith(SEARCH_KEY) || k.endsWith(key)) keys.add(k);
            }
        }
        for (String k : keys) cache.remove(k);
    }
}
