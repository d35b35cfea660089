// Stand-in for Kingdee Cosmic kd.bos.form.field.OrgEdit: an organisation field (a base-data field on bos_org).
package kd.bos.form.field;

public class OrgEdit extends BasedataEdit {
    public OrgEdit(String key) { super(key); }
}
