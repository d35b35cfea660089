// Stand-in for Kingdee Cosmic kd.bos.form.events.HyperLinkClickEvent: a link click on a list cell (source = BillList).
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickEvent extends EventObject {
    private final String fieldName;
    private final int rowIndex;

    public HyperLinkClickEvent(Object source, String fieldName, int rowIndex) {
        super(source);
        this.fieldName = fieldName;
        this.rowIndex = rowIndex;
    }
    public String getFieldName() { return fieldName; }
}
