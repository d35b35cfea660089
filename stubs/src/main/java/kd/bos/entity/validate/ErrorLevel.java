// Stand-in for Kingdee Cosmic kd.bos.entity.validate.ErrorLevel.
package kd.bos.entity.validate;

public enum ErrorLevel { NotSet, Warning, Error, FatalError }
