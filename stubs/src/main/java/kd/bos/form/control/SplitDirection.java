// Stand-in for Kingdee Cosmic kd.bos.form.control.SplitDirection.
package kd.bos.form.control;

public enum SplitDirection { left, right, up, down }
