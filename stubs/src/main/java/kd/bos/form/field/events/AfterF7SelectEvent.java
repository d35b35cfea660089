// Stand-in for Kingdee Cosmic kd.bos.form.field.events.AfterF7SelectEvent: rows picked in an F7 (value already set).
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class AfterF7SelectEvent extends EventObject {
    private final ListSelectedRowCollection listSelectedRowCollection;
    private final int row;

    public AfterF7SelectEvent(Object source, ListSelectedRowCollection rows, int row) {
        super(source);
        this.listSelectedRowCollection = rows;
        this.row = row;
    }
}
