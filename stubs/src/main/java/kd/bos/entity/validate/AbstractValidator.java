// Stand-in for Kingdee Cosmic kd.bos.entity.validate.AbstractValidator: an operation validator; messages at Error level stop the operation for that entity.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private final List<OperateErrorInfo> errors = new ArrayList<OperateErrorInfo>();

    public abstract void validate();

    public void setDataEntities(ExtendedDataEntity[] dataEntities) { this.dataEntities = dataEntities; }

    public void addMessage(ExtendedDataEntity data, String message, ErrorLevel level) {
        errors.add(new OperateErrorInfo(getClass().getSimpleName(), message, level, data == null ? null : data.getBillPkId()));
    }
    public List<OperateErrorInfo> getErrors() { return errors; }
}
