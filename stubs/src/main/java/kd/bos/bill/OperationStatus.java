// Stand-in for Kingdee Cosmic kd.bos.bill.OperationStatus: new / edit / view status of a form.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW(0), EDIT(1), VIEW(2);

    private final int value;
    OperationStatus(int value) { this.value = value; }
}
