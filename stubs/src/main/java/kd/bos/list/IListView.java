// Stand-in for Kingdee Cosmic kd.bos.list.IListView: a list view of a bill/base-data form.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    String getBillFormId();
    ListSelectedRowCollection getSelectedRows();
    void refresh();
}
