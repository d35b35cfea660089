// Stand-in for Kingdee Cosmic kd.bos.bill.BillShowParameter: opens a bill or base-data form, new or by primary key.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private BillOperationStatus billStatus;

    public Object getPkId() { return pkId; }
    public void setPkId(Object pkId) { this.pkId = pkId; }

    public BillOperationStatus getBillStatus() {
        if (billStatus != null) return billStatus;
        OperationStatus s = getStatus();
        if (s == OperationStatus.VIEW) return BillOperationStatus.VIEW;
        if (s == OperationStatus.EDIT) return BillOperationStatus.EDIT;
        if (s == OperationStatus.ADDNEW) return BillOperationStatus.ADDNEW;
        return pkId == null ? BillOperationStatus.ADDNEW : BillOperationStatus.EDIT;
    }
    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
        if (billStatus != null) super.setStatus(billStatus.toOperationStatus());
    }
    public Integer getBillStatusValue() { return getBillStatus().getValue(); }

    @Override
    public void setStatus(OperationStatus status) {
        super.setStatus(status);
        this.billStatus = null;
    }
}
