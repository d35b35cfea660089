// Stand-in for Kingdee Cosmic kd.bos.form.MessageBoxOptions.
package kd.bos.form;

public enum MessageBoxOptions { None, OK, OKCancel, YesNo, YesNoCancel, AbortRetryIgnore, RetryCancel }
