// Stand-in for Kingdee Cosmic kd.bos.list.events.BuildTreeListFilterEvent: list filter of the focused tree node.
package kd.bos.list.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BuildTreeListFilterEvent extends EventObject {
    private final Object nodeId;
    private final List<QFilter> qFilters = new ArrayList<QFilter>();
    private boolean cancel;

    public BuildTreeListFilterEvent(Object source, Object nodeId) { super(source); this.nodeId = nodeId; }
    public Object getNodeId() { return nodeId; }
    public void addQFilter(QFilter f) { if (f != null) qFilters.add(f); }
    public List<QFilter> getQFilters() { return qFilters; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
