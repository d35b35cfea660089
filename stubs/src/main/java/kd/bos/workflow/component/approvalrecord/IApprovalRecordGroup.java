// Stand-in for Kingdee Cosmic kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup: one group of approval records.
package kd.bos.workflow.component.approvalrecord;

import java.util.List;
import java.util.Map;

public interface IApprovalRecordGroup {
    String getGroupName();
    List<Map<String, Object>> getChildren();
}
