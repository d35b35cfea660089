// Stand-in for Kingdee Cosmic kd.bos.entity.validate.AbstractValidator: an operation validator; messages at Error level stop the operation for that entity.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    protected String entityKey;
    protected String operateKey;
    protected OperateOption option;
    private final List<OperateErrorInfo> errors = new ArrayList<OperateErrorInfo>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() { return dataEntities; }
    public void setDataEntities(ExtendedDataEntity[] dataEntities) { this.dataEntities = dataEntities; }
    public String getEntityKey() { return entityKey; }
    public void setEntityKey(String entityKey) { this.entityKey = entityKey; }
    public String getOperateKey() { return operateKey; }
    public void setOperateKey(String operateKey) { this.operateKey = operateKey; }
    public OperateOption getOption() { return option; }
    public void setOption(OperateOption option) { this.option = option; }

    public void addMessage(ExtendedDataEntity data, String message, ErrorLevel level) {
        errors.add(new OperateErrorInfo(getClass().getSimpleName(), message, level, data == null ? null : data.getBillPkId()));
    }
    public void addMessage(ExtendedDataEntity data, String message) { addMessage(data, message, ErrorLevel.Error); }
    public void addErrorMessage(ExtendedDataEntity data, String message) { addMessage(data, message, ErrorLevel.Error); }
    public void addWarningMessage(ExtendedDataEntity data, String message) { addMessage(data, message, ErrorLevel.Warning); }
    public void addFatalErrorMessage(ExtendedDataEntity data, String message) { addMessage(data, message, ErrorLevel.FatalError); }
    public List<OperateErrorInfo> getErrors() { return errors; }
}
