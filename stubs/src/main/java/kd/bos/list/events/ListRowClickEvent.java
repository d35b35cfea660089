// Stand-in for Kingdee Cosmic kd.bos.list.events.ListRowClickEvent: a click on a list row.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class ListRowClickEvent extends EventObject {
    private final ListSelectedRow currentListSelectedRow;
    private final ListSelectedRowCollection listSelectedRowCollection;
    private final int row;
    private boolean cancel;

    public ListRowClickEvent(Object source, int row, ListSelectedRow current, ListSelectedRowCollection selected) {
        super(source);
        this.row = row;
        this.currentListSelectedRow = current;
        this.listSelectedRowCollection = selected;
    }
    public ListSelectedRow getCurrentListSelectedRow() { return currentListSelectedRow; }
    public ListSelectedRowCollection getListSelectedRowCollection() { return listSelectedRowCollection; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
