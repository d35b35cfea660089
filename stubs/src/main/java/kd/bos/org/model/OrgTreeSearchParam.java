// Stand-in for Kingdee Cosmic kd.bos.org.model.OrgTreeSearchParam: a search (by org name or id) in a tree list's lazy org tree.
package kd.bos.org.model;

import kd.bos.mvc.list.ListView;

public class OrgTreeSearchParam {
    private String searchText;
    private ListView view;
    private String orgViewType;
    private boolean searchById;
    private boolean clickNode;
    private String treeKey = "treeview";

    public OrgTreeSearchParam(String searchText, ListView view, String orgViewType) {
        this.searchText = searchText;
        this.view = view;
        this.orgViewType = orgViewType;
    }

    public String getSearchText() { return searchText; }
    public ListView getView() { return view; }
    public String getOrgViewType() { return orgViewType; }
    public boolean isSearchById() { return searchById; }
    public void setSearchById(boolean searchById) { this.searchById = searchById; }
    public boolean isClickNode() { return clickNode; }
    public void setClickNode(boolean clickNode) { this.clickNode = clickNode; }
    public String getTreeKey() { return treeKey; }
}
