// Stand-in for Kingdee Cosmic kd.bos.form.field.FieldEdit: the edit control of a field (key = field name).
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public FieldEdit() {}
    public FieldEdit(String key) { super(key); }
}
