// Stand-in for Kingdee Cosmic kd.bos.entity.datamodel.ListSelectedRow: one selected list row.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private Object primaryKeyValue;
    private Object entryPrimaryKeyValue;
    private String billStatus;
    private String billNo;
    private String number;
    private String name;
    private int rowKey;

    public ListSelectedRow(Object primaryKeyValue) { this.primaryKeyValue = primaryKeyValue; }

    public Object getPrimaryKeyValue() { return primaryKeyValue; }
    public Object getEntryPrimaryKeyValue() { return entryPrimaryKeyValue; }
    public void setEntryPrimaryKeyValue(Object v) { this.entryPrimaryKeyValue = v; }
    public String getBillStatus() { return billStatus; }
    public void setBillStatus(String v) { this.billStatus = v; }
    public String getBillNo() { return billNo; }
    public void setBillNo(String v) { this.billNo = v; }
    public String getNumber() { return number; }
    public void setNumber(String v) { this.number = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public int getRowKey() { return rowKey; }
    public void setRowKey(int v) { this.rowKey = v; }
    public String toString() { return String.valueOf(primaryKeyValue) + (entryPrimaryKeyValue == null ? "" : "/" + entryPrimaryKeyValue); }
}
