// Stand-in for Kingdee Cosmic kd.bos.org.model.OrgTreeParam: which org-tree node to build, in which view and org range.
package kd.bos.org.model;

import java.util.List;

public class OrgTreeParam {
    private long id;
    private String orgViewType = "01";
    private List<Long> orgRangeList;
    private boolean buildRootNodeInRange;
    private boolean includeDisabled;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getOrgViewType() { return orgViewType; }
    public void setOrgViewType(String orgViewType) { this.orgViewType = orgViewType; }
    public List<Long> getOrgRangeList() { return orgRangeList; }
    public void setOrgRangeList(List<Long> orgRangeList) { this.orgRangeList = orgRangeList; }
    public void setBuildRootNodeInRange(boolean buildRootNodeInRange) { this.buildRootNodeInRange = buildRootNodeInRange; }
    public boolean isIncludeDisabled() { return includeDisabled; }
}
