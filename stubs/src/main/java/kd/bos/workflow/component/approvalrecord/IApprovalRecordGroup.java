// Stand-in for Kingdee Cosmic kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup: one group of approval records.
package kd.bos.workflow.component.approvalrecord;

public interface IApprovalRecordGroup {
}
