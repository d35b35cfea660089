// Stand-in for Kingdee Cosmic kd.bos.workflow.component.ApprovalRecord: approval-record panel of a bill (business key = bill pk; records from the host's workflow log).
package kd.bos.workflow.component;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.host.Host;

public class ApprovalRecord extends Control {
    public ApprovalRecord(String key) { super(key); }

    public String getBusinessKey() {
        if (view == null || view.getModel() == null) return null;
        DynamicObject d = view.getModel().getDataEntity();
        if (d == null || !d.getDataEntityState().getFromDatabase()) return null;
        return String.valueOf(d.getPkValue());
    }
    public List<IApprovalRecordGroup> getArData() {
        String bk = getBusinessKey();
        return bk == null ? new ArrayList<IApprovalRecordGroup>() : Host.approvalRecords(view.getEntityId(), bk);
    }
}
