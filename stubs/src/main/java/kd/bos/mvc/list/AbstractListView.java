// Stand-in for Kingdee Cosmic kd.bos.mvc.list.AbstractListView: a list view of a bill/base-data form.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;

public abstract class AbstractListView extends FormView implements IListView {
    protected AbstractListView(ListShowParameter sp, FormView parent) { super(sp, parent); }

    @Override protected String metaId() { return ((ListShowParameter) sp).getBillFormId(); }
    public String getBillFormId() { return ((ListShowParameter) sp).getBillFormId(); }
    public ListShowParameter getListShowParameter() { return (ListShowParameter) sp; }

    public abstract BillList getBillList();

    public ListSelectedRowCollection getSelectedRows() { return getBillList().getSelectedRows(); }
    public Object getFocusRowPkId() { return getBillList().getFocusRowPkId(); }
}
