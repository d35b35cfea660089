// Stand-in for Kingdee Cosmic kd.bos.form.MessageBoxResult.
package kd.bos.form;

public enum MessageBoxResult { None, OK, Cancel, Abort, Retry, Ignore, Yes, No }
