// Stand-in for Kingdee Cosmic's form view (kd.bos.mvc.form.FormView / BillView): model, controls, plug-ins and their events, page cache, parent/child views.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.workflow.component.ApprovalRecord;
import kd.host.Host;
import kd.host.Store;

public class FormView implements IFormView, FormDataModel.Listener {
    /** a call made on each plug-in of the view. */
    public interface PluginCall { void call(AbstractFormPlugin p); }

    private static int pages;

    protected final String pageId;
    protected final FormShowParameter sp;
    protected final JSONObject meta;
    protected FormView parent;
    protected FormDataModel model;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<AbstractFormPlugin>();
    protected int pluginRequest = -1;
    protected final Map<String, Control> controls = new LinkedHashMap<String, Control>();
    protected final Map<String, Map<String, Object>> states = new LinkedHashMap<String, Map<String, Object>>();
    protected final PageCache pageCache = new PageCache();
    protected final ClientViewProxy proxy = new ClientViewProxy();
    protected Object returnData;
    protected boolean closed;
    protected String title;

    public FormView(FormShowParameter sp, FormView parent) {
        this.sp = sp;
        this.parent = parent;
        this.pageId = (sp.getFormId() == null ? "page" : sp.getFormId()) + "-" + (++pages);
        if (parent != null) { sp.setParentPageId(parent.getPageId()); }
        this.meta = Host.meta(metaId());
        this.title = sp.getCaption() != null ? sp.getCaption() : Host.caption(metaId());
        this.model = new FormDataModel(buildModelType());
        this.model.setListener(this);
    }

    /** the entity of the view's data model (null: no model data). */
    protected String modelEntity() { return getEntityId(); }

    protected MainEntityType buildModelType() {
        String entity = modelEntity();
        if (meta == null || entity == null || !kd.host.Meta.exists(entity)) return null;
        try { return EntityMetadataCache.getDataEntityType(entity); } catch (RuntimeException e) { return null; }
    }

    /** the id whose metadata describes this view. */
    protected String metaId() { return sp.getFormId(); }

    // ---------- plug-ins ----------
    protected String pluginKey() { return "formPlugins"; }

    public List<AbstractFormPlugin> plugins() {
        if (pluginRequest != Host.requestNo()) {
            pluginRequest = Host.requestNo();
            for (Control c : controls.values()) c.clearListeners();
            plugins.clear();
            JSONArray names = meta == null ? null : meta.getJSONArray(pluginKey());
            if (names != null) for (Object n : names) {
                AbstractFormPlugin p = Host.newPlugin(String.valueOf(n));
                if (p != null) { p.setView(this); plugins.add(p); }
            }
            for (final AbstractFormPlugin p : new ArrayList<AbstractFormPlugin>(plugins)) {
                try { p.initialize(); } catch (RuntimeException e) { Host.warn(p, "initialize", e); }
            }
            for (final AbstractFormPlugin p : new ArrayList<AbstractFormPlugin>(plugins)) {
                try { p.registerListener(new EventObject(this)); } catch (RuntimeException e) { Host.warn(p, "registerListener", e); }
            }
        }
        return plugins;
    }

    public void fire(PluginCall c) {
        for (AbstractFormPlugin p : new ArrayList<AbstractFormPlugin>(plugins())) c.call(p);
    }

    /** the plug-in of that class in this view (for callbacks). */
    public AbstractFormPlugin plugin(String className) {
        for (AbstractFormPlugin p : plugins()) if (p.getClass().getName().equals(className)) return p;
        return null;
    }

    // ---------- opening ----------
    /** fires the opening events; false when a plug-in cancelled the opening. */
    public boolean open() {
        if (!preOpen()) return false;
        if (!loadData()) return false;
        bindData();
        return true;
    }

    /** builds the plug-ins and fires preOpenForm; false when one cancelled the opening. */
    protected boolean preOpen() {
        plugins();
        final PreOpenFormEventArgs pe = new PreOpenFormEventArgs(sp);
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.preOpenForm(pe); } });
        if (pe.isCancel()) {
            if (pe.getCancelMessage() != null) Host.print("error: " + pe.getCancelMessage());
            return false;
        }
        return true;
    }

    protected boolean loadData() {
        Object pk = sp instanceof BillShowParameter ? ((BillShowParameter) sp).getPkId() : null;
        final EventObject ev = new EventObject(this);
        if (model.getDataEntityType() != null && !Store.isEmptyId(pk)) {
            DynamicObject d = Store.load(getEntityId(), pk);
            if (d == null) {
                Host.print("error: 数据不存在或已删除：" + getEntityId() + " " + pk);
                return false;
            }
            model.setDataEntity(d);
            if (sp.getStatus() == null || sp.getStatus() == OperationStatus.ADDNEW) sp.setStatus(OperationStatus.EDIT);
            fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterLoadData(ev); } });
        } else {
            model.createNewData();
            if (sp.getStatus() == null) sp.setStatus(OperationStatus.ADDNEW);
            fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.createNewData(ev); } });
            fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterCreateNewData(ev); } });
        }
        return true;
    }

    public void bindData() {
        final EventObject ev = new EventObject(this);
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.beforeBindData(ev); } });
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterBindData(ev); } });
    }

    /** reloads the data from the store (refresh) and binds it again. */
    public void reload() {
        DynamicObject d = model.getDataEntity();
        Object pk = d == null ? null : d.getPkValue();
        if (d != null && d.getDataEntityState().getFromDatabase() && !Store.isEmptyId(pk)) {
            DynamicObject fresh = Store.load(getEntityId(), pk);
            if (fresh != null) model.setDataEntity(fresh);
            final EventObject ev = new EventObject(this);
            fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.afterLoadData(ev); } });
        }
        bindData();
    }

    public void setModelData(DynamicObject d) { model.setDataEntity(d); }

    // ---------- model listener ----------
    public void propertyChanged(final PropertyChangedArgs e) {
        if (Host.echo() && e.getChangeSet() != null && e.getChangeSet().length > 0) {
            String name = e.getProperty().getName();
            Host.echoValue(name, e.getChangeSet()[0].getRowIndex(), model.entryOf(name) != null, e.getChangeSet()[0].getNewValue());
        }
        fire(new PluginCall() { public void call(AbstractFormPlugin p) { p.propertyChanged(e); } });
    }
    public void entryRowFocused(String entryKey, int row) {
        Control c = getControl(entryKey);
        if (c instanceof EntryGrid) ((EntryGrid) c).setFocusRow(row);
    }

    // ---------- controls ----------
    public JSONObject getMeta() { return meta; }
    public FormDataModel getDataModel() { return model; }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (key == null) return null;
        Control c = controls.get(key);
        if (c == null) {
            c = createControl(key);
            if (c == null) return null;
            c.setKey(key);
            c.setView(this);
            controls.put(key, c);
        }
        return (T) c;
    }

    public Map<String, Control> getControls() { return controls; }

    protected Object controlSpec(String key) {
        JSONObject ctrls = meta == null ? null : meta.getJSONObject("controls");
        return ctrls == null ? null : ctrls.get(key);
    }

    protected Control createControl(String key) {
        Object spec = controlSpec(key);
        if (spec != null) {
            String type = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : String.valueOf(spec);
            return makeControl(key, type, spec instanceof JSONObject ? (JSONObject) spec : new JSONObject());
        }
        if (model.isEntry(key)) return new EntryGrid(key);
        IDataEntityProperty p = model.getProperty(key);
        if (p instanceof OrgProp) return new OrgEdit(key);
        if (p instanceof BasedataProp || p instanceof MulBasedataProp) return new BasedataEdit(key);
        if (p != null) return new FieldEdit(key);
        if (key.equals(defaultToolbar())) return new Toolbar(key);
        return null;
    }

    protected String defaultToolbar() { return "tbmain"; }

    protected Control makeControl(String key, String type, JSONObject spec) {
        if (type == null) type = "Control";
        switch (type) {
            case "Container": case "FlexPanel": case "Panel": case "TabPage": case "Tab": return new Container(key);
            case "Button": return new Button(key);
            case "Label": return new Label(key);
            case "Image": return new Image(key);
            case "IFrame": return new IFrame(key);
            case "Search": return new Search(key);
            case "CodeEdit": return new CodeEdit(key);
            case "AttachmentPanel": return new AttachmentPanel(key);
            case "SplitContainer": return new SplitContainer(key);
            case "TreeView": return new TreeView(key);
            case "EntryGrid": return new EntryGrid(key);
            case "ApprovalRecord": return new ApprovalRecord(key);
            case "BasedataEdit": return new BasedataEdit(key);
            case "OrgEdit": return new OrgEdit(key);
            case "FieldEdit": return new FieldEdit(key);
            case "Toolbar": {
                Toolbar t = new Toolbar(key);
                JSONObject items = spec.getJSONObject("items");
                if (items != null) for (String k : items.keySet()) t.getItems().put(k, items.getString(k));
                return t;
            }
            case "BillList": {
                BillList b = new BillList(key);
                b.setBillFormId(spec.getString("formId"));
                b.setEntryKey(spec.getString("listEntry"));
                return b;
            }
            default: return new Control(key);
        }
    }

    /** the toolbar holding that item (metadata), or the default toolbar. */
    public Toolbar toolbarOf(String itemKey) {
        JSONObject ctrls = meta == null ? null : meta.getJSONObject("controls");
        Control dt = getControl(defaultToolbar());
        if (dt instanceof Toolbar && ((Toolbar) dt).getItems().containsKey(itemKey)) return (Toolbar) dt;
        String other = "tbmain".equals(defaultToolbar()) ? "toolbarap" : "tbmain";
        if (ctrls != null) for (String k : ctrls.keySet()) {
            // a list whose metadata declares no "toolbarap" uses its declared "tbmain" (e.g. fxyz_qysaction)
            if (k.equals(other) && !("toolbarap".equals(defaultToolbar()) && !ctrls.containsKey("toolbarap"))) continue;
            Object s = ctrls.get(k);
            if (s instanceof JSONObject && "Toolbar".equals(((JSONObject) s).getString("type"))) {
                JSONObject items = ((JSONObject) s).getJSONObject("items");
                if (items != null && items.containsKey(itemKey)) return getControl(k);
            }
        }
        Control c = getControl(defaultToolbar());
        return c instanceof Toolbar ? (Toolbar) c : new Toolbar(defaultToolbar());
    }

    public Map<String, Object> state(String key) {
        Map<String, Object> m = states.get(key);
        if (m == null) { m = new LinkedHashMap<String, Object>(); states.put(key, m); }
        return m;
    }
    public Map<String, Map<String, Object>> getStates() { return states; }

    // ---------- IFormView ----------
    public String getPageId() { return pageId; }
    public String getFormId() { return sp.getFormId(); }
    public String getEntityId() {
        String e = meta == null ? null : meta.getString("entityId");
        return e != null ? e : metaId();
    }
    public FormShowParameter getFormShowParameter() { return sp; }
    public IDataModel getModel() { return model; }
    public IPageCache getPageCache() { return pageCache; }
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) return (T) pageCache;
        if (type == IClientViewProxy.class) return (T) proxy;
        if (type == IDataModel.class) return (T) model;
        return null;
    }
    public IFormView getParentView() { return parent; }
    public FormView getParent() { return parent; }
    public IFormView getView(String pageId) { return Host.view(pageId); }
    public IFormView getViewNoPlugin(String pageId) { return Host.view(pageId); }
    public void sendFormAction(IFormView view) {} // views share memory and there is no browser to refresh
    public void showForm(FormShowParameter parameter) { Host.show(parameter, this); }
    public void openUrl(String url) { Host.print("url: " + url); }
    public boolean isClosed() { return closed; }
    public ShowType getShowType() { return sp.getOpenStyle().getShowType(); }

    public void close() {
        if (closed) return;
        closed = true;
        Host.closed(this);
        if (returnData != null) Host.print("returned: " + com.alibaba.fastjson.JSON.toJSONString(Host.simple(returnData)));
        if (parent != null && sp.getCloseCallBack() != null) Host.fireClosedCallBack(parent, sp.getCloseCallBack(), returnData);
    }
    /** closes without telling the parent (replaced InContainer forms, reset). */
    public void dispose() { closed = true; Host.closed(this); }

    public void returnDataToParent(Object data) { this.returnData = data; }
    public Object getReturnData() { return returnData; }

    public OperationResult invokeOperation(String operateKey) { return Host.invokeOperation(this, operateKey, null); }
    public OperationResult invokeOperation(String operateKey, OperateOption option) { return Host.invokeOperation(this, operateKey, option); }

    public void showTipNotification(String msg) { Host.print("tip: " + msg); }
    /**
     * The delay is ignored here; in Cosmic it sets how long the tip stays on screen.
     */
    public void showTipNotification(String msg, Integer delay) { Host.print("tip: " + msg); }
    public void showErrorNotification(String msg) { Host.print("error: " + msg); }
    public void showSuccessNotification(String msg) { Host.print("success: " + msg); }
    public void showMessage(String msg) { Host.print("message: " + msg); }
    /**
     * Only the listener is passed on; the options and confirm type, which choose the buttons and
     * kind of the box in Cosmic, are ignored here.
     */
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) { Host.confirm(this, msg, listener); }

    public void setVisible(Boolean visible, String... keys) { if (keys != null) for (String k : keys) state(k).put("visible", visible); }
    public void setEnable(Boolean enable, String... keys) { if (keys != null) for (String k : keys) state(k).put("enable", enable); }
    public void setFormTitle(LocaleString t) { this.title = t == null ? null : t.toString(); }
    public void updateView(String key) {
        Control c = controls.get(key);
        if (c instanceof BillList) ((BillList) c).refresh();
    }
    public void updateControlMetadata(String key, Map<String, Object> props) {
        if (props == null) return;
        for (Map.Entry<String, Object> e : props.entrySet()) {
            Object v = e.getValue();
            state(key).put(e.getKey(), v instanceof LocaleString ? v.toString() : v);
        }
    }

    public String toString() { return pageId; }
}
