// Stand-in for Kingdee Cosmic kd.bos.form.ConfirmTypes.
package kd.bos.form;

public enum ConfirmTypes { Default, Save, Delete, Wait }
