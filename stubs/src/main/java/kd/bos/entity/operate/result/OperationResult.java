// Stand-in for Kingdee Cosmic kd.bos.entity.operate.result.OperationResult: success, successful pks and errors of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private boolean success = true;
    private boolean showMessage = true;
    private final List<Object> successPkIds = new ArrayList<Object>();
    /**
     * No getter here, unlike Kingdee's getAllErrorInfo, so added errors can't be read back.
     */
    private final List<IOperateInfo> allErrorInfo = new ArrayList<IOperateInfo>();

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public boolean isShowMessage() { return showMessage; }
    public void setShowMessage(boolean showMessage) { this.showMessage = showMessage; }
    public List<Object> getSuccessPkIds() { return successPkIds; }
    public void addErrorInfo(IOperateInfo info) { allErrorInfo.add(info); }
}
