// Stand-in for Kingdee Cosmic kd.bos.entity.operate.result.OperateErrorInfo.
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo implements IOperateInfo {
    private final String title;
    private final String message;
    private final Object pkValue;
    private final ErrorLevel level;

    public OperateErrorInfo(String title, String message, ErrorLevel level, Object pkValue) {
        this.title = title;
        this.message = message;
        this.level = level;
        this.pkValue = pkValue;
    }
    public String getMessage() { return message; }
    public Object getPkValue() { return pkValue; }
    public ErrorLevel getLevel() { return level; }
    public String toString() { return message; }
}
