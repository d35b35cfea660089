// Stand-in for Kingdee Cosmic kd.bos.entity.operate.result.IOperateInfo: one error/warning of an operation.
package kd.bos.entity.operate.result;

public interface IOperateInfo {
}
