// Stand-in for Kingdee Cosmic kd.bos.workflow.component.ApprovalRecord: approval-record panel of a bill (business key = bill pk; the stand-in workflow engine keeps no approval records, so none are shown).
package kd.bos.workflow.component;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;

public class ApprovalRecord extends Control {
    public ApprovalRecord(String key) { super(key); }

    public String getBusinessKey() {
        if (view == null || view.getModel() == null) return null;
        DynamicObject d = view.getModel().getDataEntity();
        if (d == null || !d.getDataEntityState().getFromDatabase()) return null;
        return String.valueOf(d.getPkValue());
    }
    public List<IApprovalRecordGroup> getArData() {
        return new ArrayList<IApprovalRecordGroup>();
    }
}
