// Stand-in for Kingdee Cosmic kd.bos.list.plugin.AbstractListPlugin: base of list plug-ins (filters, links, showing bills, selection).
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ActiveViewEvent;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;

public abstract class AbstractListPlugin extends AbstractFormPlugin implements ActiveViewListener {
    public void setFilter(SetFilterEvent e) {}
    public void filterContainerInit(FilterContainerInitArgs args) {}
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {}
    public void billListHyperLinkClick(HyperLinkClickArgs args) {}
    public void beforeShowBill(BeforeShowBillFormEvent e) {}
    @Override public void activeView(ActiveViewEvent e) {}

    public ListSelectedRowCollection getSelectedRows() {
        return getView() instanceof IListView ? ((IListView) getView()).getSelectedRows() : new ListSelectedRowCollection();
    }
    public void reload() {
        if (getView() instanceof IListView) ((IListView) getView()).refresh();
    }
}
