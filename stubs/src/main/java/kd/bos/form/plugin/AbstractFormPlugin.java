// Stand-in for Kingdee Cosmic kd.bos.form.plugin.AbstractFormPlugin: base of form plug-ins; the host calls these event methods.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener, ItemClickListener {
    private IFormView view;

    public void setView(IFormView view) { this.view = view; }
    public IFormView getView() { return view; }
    public IDataModel getModel() { return view == null ? null : view.getModel(); }
    public IPageCache getPageCache() { return view == null ? null : view.getPageCache(); }
    public <T extends Control> T getControl(String key) { return view.getControl(key); }
    public String getPluginName() { return getClass().getName(); }

    public void addClickListeners(String... keys) {
        if (keys == null) return;
        for (String k : keys) {
            Control c = view.getControl(k);
            if (c != null) c.addClickListener(this);
        }
    }
    public void addItemClickListeners(String... keys) {
        if (keys == null) return;
        for (String k : keys) {
            Control c = view.getControl(k);
            if (c instanceof Toolbar) ((Toolbar) c).addItemClickListener(this);
        }
    }

    public void initialize() {}
    public void registerListener(EventObject e) {}
    public void preOpenForm(PreOpenFormEventArgs e) {}
    public void createNewData(EventObject e) {}
    public void afterCreateNewData(EventObject e) {}
    public void afterLoadData(EventObject e) {}
    public void beforeBindData(EventObject e) {}
    public void afterBindData(EventObject e) {}
    public void propertyChanged(PropertyChangedArgs e) {}
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {}
    public void afterDoOperation(AfterDoOperationEventArgs args) {}
    public void closedCallBack(ClosedCallBackEvent e) {}
    public void confirmCallBack(MessageBoxClosedEvent e) {}
    @Override public void beforeClick(BeforeClickEvent evt) {}
    @Override public void click(EventObject evt) {}
    @Override public void beforeItemClick(BeforeItemClickEvent evt) {}
    @Override public void itemClick(ItemClickEvent evt) {}
}
