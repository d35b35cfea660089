// Stand-in for Kingdee Cosmic kd.bos.entity.operate.result.IOperateInfo: one error/warning of an operation.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public interface IOperateInfo {
    String getMessage();
    String getTitle();
    Object getPkValue();
    ErrorLevel getLevel();
}
