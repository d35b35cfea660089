// Stand-in for Kingdee Cosmic kd.bos.list.ListShowParameter: opens the list of a bill/base-data form (also as F7).
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private boolean lookUp;
    private int f7Style;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final ListFilterParameter treeFilterParameter = new ListFilterParameter();

    public ListShowParameter() { setFormId("bos_list"); }

    public String getBillFormId() { return billFormId; }
    public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
    /** a list's name is its bill form's caption. */
    @Override public String getFormName() { return getCaption() == null && billFormId != null ? kd.host.Host.caption(billFormId) : super.getFormName(); }
    public boolean isLookUp() { return lookUp; }
    public void setLookUp(boolean lookUp) { this.lookUp = lookUp; }
    public int getF7Style() { return f7Style; }
    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }
    public ListFilterParameter getTreeFilterParameter() { return treeFilterParameter; }
}
