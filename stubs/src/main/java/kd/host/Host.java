// Stand-in host internals: the views of the Kingdee Cosmic stand-in, the operation pipeline and the output log; the console's entry points.
package kd.host;

/*
 * Host API (all static). Console entry points start a new "request" (plug-ins are made anew per request,
 * as Kingdee does), catch plug-in exceptions and print them as "error: ...".
 *   IFormView open(String formId, Object pk, Map<String,Object> params)   bill/base/dynamic form; pk null = new data
 *   IFormView list(String formId, Map<String,Object> params, IFormView parent)  list (or tree list) of formId; with a parent, its modal child
 *   IFormView show(FormShowParameter p, IFormView parent)                 what IFormView.showForm uses (prints "form: ...")
 *   IFormView top()              the view the user acts on (last opened, not closed, not shown InContainer)
 *   IFormView holder(IFormView v, String key)  v, or the view shown in a container of v that holds that field/control/item
 *   List<IFormView> views()      open views, in opening order
 *   void print(String line)      one output line; List<String> drain() lines since last drain; void reset()
 *   void setValue(IFormView v, String field, String raw, int row)  raw text ("null" = empty); row -1 = current row; prints "value: F = V" per change
 *   int newRow(IFormView v, String entry)                             adds an entry row (focus row)
 *   void itemClick(IFormView v, String itemKey)                       toolbar item: beforeItemClick, itemClick, then its bound operation
 *   void click(IFormView v, String key, int row)                      control click (beforeClick/click); an unknown key that is a toolbar item = itemClick
 *   OperationResult operation(IFormView v, String opKey)              invokeOperation
 *   void f7(IFormView v, String field, int row, Object... pks)        opens the F7 list (beforeF7Select), prints "filter:", "treefilter:", "rows:"; picks pks (afterF7Select)
 *   void select(IFormView v, Object... pks)                           selects rows of the list (first = focus row), fires listRowClick
 *   void selectIn(IFormView v, String billListKey, Object... pks)     same for a BillList control inside a form
 *   void link(IFormView v, String field)                              hyperlink click on the focus row's field (default: opens the bill)
 *   void node(IFormView v, String nodeId)                             tree node click
 *   void search(IFormView v, String key, String text, boolean enter)  Search control: suggestions ("search: ..." lines) or enter
 *   void attach(IFormView v, String panelKey, File file)              upload into the attachment panel (panelKey null = "attachmentpanel")
 *   void answerConfirm(boolean yes)  answers the newest open confirm box
 *   void returnData(IFormView v, Map<String,Object> data)             returnDataToParent + close;  void close(IFormView v)
 * Internal, for other stand-in parts:
 *   void fireClosedCallBack(IFormView parent, CloseCallBack cb, Object returnData)                          (e.g. JobForm.dispatch)
 */

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.EntityOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.FormView;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class Host {
    /** work that may throw (plug-in code). */
    public interface Work<T> { T run(); }

    private static final List<String> OUT = new ArrayList<String>();
    private static final List<FormView> VIEWS = new ArrayList<FormView>();
    private static final List<Object[]> CONFIRMS = new ArrayList<Object[]>();
    private static final Set<String> BAD_PLUGINS = new LinkedHashSet<String>();
    private static int request;
    private static int echo;

    // ---------- output ----------
    public static synchronized void print(String line) { OUT.add(line); }
    public static synchronized List<String> drain() {
        List<String> l = new ArrayList<String>(OUT);
        OUT.clear();
        return l;
    }
    public static void reset() {
        for (FormView v : new ArrayList<FormView>(VIEWS)) v.dispose();
        VIEWS.clear();
        CONFIRMS.clear();
        synchronized (Host.class) { OUT.clear(); }
        Flows.clear();
        kd.bos.form.operate.MutexHelper.clear();
        request++;
    }

    public static int requestNo() { return request; }
    public static void beginRequest() { request++; }

    static <T> T guard(Work<T> w) {
        beginRequest();
        try {
            return w.run();
        } catch (RuntimeException e) {
            String m = e.getMessage();
            print("error: " + (m == null || m.isEmpty() ? e.getClass().getSimpleName() : m));
            e.printStackTrace();
            return null;
        }
    }

    public static void warn(Object plugin, String event, Throwable e) {
        System.err.println("[host] " + (plugin == null ? "" : plugin.getClass().getName() + ".") + event + ": " + e);
    }

    // ---------- metadata ----------
    public static JSONObject meta(String id) { return id == null ? null : Meta.form(id); }
    public static String caption(String id) {
        JSONObject m = meta(id);
        String c = m == null ? null : m.getString("caption");
        return c == null ? id : c;
    }
    /** the entity whose data form/list formId shows (metadata "entityId", default the form id). */
    public static String entityOf(String formId) {
        JSONObject m = meta(formId);
        String e = m == null ? null : m.getString("entityId");
        return e == null ? formId : e;
    }
    /** the group entity of a tree list (metadata "treeEntity", or the base data of "treeField"). */
    public static String treeEntity(IFormView view) {
        if (!(view instanceof FormView)) return null;
        JSONObject m = ((FormView) view).getMeta();
        if (m == null) return null;
        if (m.getString("treeEntity") != null) return m.getString("treeEntity");
        String tf = m.getString("treeField");
        if (tf == null) return null;
        try {
            IDataEntityProperty p = kd.bos.entity.EntityMetadataCache.getDataEntityType(view.getEntityId()).findProperty(tf);
            return p instanceof BasedataProp ? ((BasedataProp) p).getBaseEntityId() : null;
        } catch (RuntimeException e) { return null; }
    }
    public static Object idValue(Object v) {
        if (v instanceof String && ((String) v).trim().matches("-?\\d{1,18}")) return Long.valueOf(((String) v).trim());
        if (v instanceof Integer) return ((Integer) v).longValue();
        return v;
    }

    public static AbstractFormPlugin newPlugin(String className) {
        try {
            Object o = Class.forName(className).getDeclaredConstructor().newInstance();
            if (o instanceof AbstractFormPlugin) return (AbstractFormPlugin) o;
            if (BAD_PLUGINS.add(className)) System.err.println("[host] not a form plug-in: " + className);
        } catch (Exception e) {
            if (BAD_PLUGINS.add(className)) System.err.println("[host] cannot load plug-in " + className + ": " + e);
        }
        return null;
    }

    // ---------- views ----------
    public static IFormView view(String pageId) {
        for (FormView v : VIEWS) if (v.getPageId().equals(pageId) && !v.isClosed()) return v;
        return null;
    }
    public static List<IFormView> views() { return new ArrayList<IFormView>(VIEWS); }
    public static IFormView top() {
        for (int i = VIEWS.size() - 1; i >= 0; i--) {
            FormView v = VIEWS.get(i);
            if (!v.isClosed() && v.getShowType() != ShowType.InContainer) return v;
        }
        return null;
    }
    /** the view that holds that field, control or toolbar item: the view itself, else a view shown in one of its containers. */
    public static IFormView holder(IFormView view, String key) {
        if (!(view instanceof FormView) || holds((FormView) view, key)) return view;
        for (FormView c : VIEWS) if (c.getParent() == view && c.getShowType() == ShowType.InContainer && holds(c, key)) return c;
        return view;
    }
    private static boolean holds(FormView v, String key) {
        return v.getControl(key) != null || v.toolbarOf(key).getItems().containsKey(key);
    }
    public static void closed(FormView v) {
        VIEWS.remove(v);
        for (FormView c : new ArrayList<FormView>(VIEWS))
            if (c.getParent() == v && (c.getShowType() == ShowType.Modal || c.getShowType() == ShowType.Floating || c.getShowType() == ShowType.InContainer)) c.dispose();
        kd.bos.form.operate.MutexHelper.release(v.getPageId());
        for (int i = CONFIRMS.size() - 1; i >= 0; i--) if (CONFIRMS.get(i)[0] == v) CONFIRMS.remove(i);
    }

    public static IFormView open(final String formId, final Object pk, final Map<String, Object> params) {
        return guard(new Work<IFormView>() { public IFormView run() {
            String mt = Meta.modelType(formId);
            FormShowParameter p = ("bill".equals(mt) || "basedata".equals(mt) || pk != null) ? new BillShowParameter() : new FormShowParameter();
            p.setFormId(formId);
            if (p instanceof BillShowParameter) ((BillShowParameter) p).setPkId(idValue(pk));
            if (params != null) p.getCustomParams().putAll(params);
            p.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            return show(p, null);
        } });
    }

    public static IFormView list(final String formId, final Map<String, Object> params, final IFormView parent) {
        return guard(new Work<IFormView>() { public IFormView run() {
            ListShowParameter p = new ListShowParameter();
            p.setBillFormId(formId);
            if (params != null) p.getCustomParams().putAll(params);
            p.getOpenStyle().setShowType(parent == null ? ShowType.MainNewTabPage : ShowType.Modal);
            return show(p, parent);
        } });
    }

    /** opens a form for a show parameter (prints "form: ID (SHOWTYPE) {params}"); null when not opened. */
    public static IFormView show(FormShowParameter p, IFormView parent) {
        FormView pv = parent instanceof FormView ? (FormView) parent : null;
        String id = p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() + " list" : p.getFormId();
        StringBuilder line = new StringBuilder("form: ").append(id).append(" (").append(p.getOpenStyle().getShowType()).append(") ")
                .append(JSON.toJSONString(simple(p.getCustomParams())));
        if (p instanceof BillShowParameter && ((BillShowParameter) p).getPkId() != null) line.append(" pk=").append(((BillShowParameter) p).getPkId());
        print(line.toString());
        if (p.getOpenStyle().getShowType() == ShowType.InContainer && pv != null && p.getOpenStyle().getTargetKey() != null) {
            for (FormView c : new ArrayList<FormView>(VIEWS))
                if (c.getParent() == pv && c.getShowType() == ShowType.InContainer && p.getOpenStyle().getTargetKey().equals(c.getFormShowParameter().getOpenStyle().getTargetKey())) c.dispose();
        }
        FormView v = p instanceof ListShowParameter ? new ListView((ListShowParameter) p, pv) : new FormView(p, pv);
        VIEWS.add(v);
        if (!v.open()) { v.dispose(); return null; }
        return v.isClosed() ? null : v;
    }

    public static void fireClosedCallBack(IFormView parent, CloseCallBack cb, Object returnData) {
        if (!(parent instanceof FormView) || cb == null || ((FormView) parent).isClosed()) return;
        FormView pv = (FormView) parent;
        IFormPlugin target = cb.getClassName() == null ? null : pv.plugin(cb.getClassName());
        if (target == null) target = cb.getPlugin();
        if (target != null) target.closedCallBack(new ClosedCallBackEvent(pv, cb.getActionId(), returnData));
    }

    // ---------- confirm ----------
    public static void confirm(FormView v, String msg, ConfirmCallBackListener l) {
        print("confirm: " + msg);
        CONFIRMS.add(new Object[] { v, l });
    }
    public static void answerConfirm(final boolean yes) {
        guard(new Work<Object>() { public Object run() {
            if (CONFIRMS.isEmpty()) { print("error: 没有待回答的确认框"); return null; }
            Object[] c = CONFIRMS.remove(CONFIRMS.size() - 1);
            FormView v = (FormView) c[0];
            ConfirmCallBackListener l = (ConfirmCallBackListener) c[1];
            if (l == null || v.isClosed()) return null;
            IFormPlugin target = l.getClassName() == null ? null : v.plugin(l.getClassName());
            if (target == null) target = l.getPlugin();
            if (target != null) target.confirmCallBack(new MessageBoxClosedEvent(v, l.getCallBackId(), yes ? MessageBoxResult.Yes : MessageBoxResult.No));
            return null;
        } });
    }

    // ---------- operations ----------
    static JSONObject opSpec(FormView v, String key) {
        JSONObject m = v.getMeta();
        JSONObject ops = m == null ? null : m.getJSONObject("operations");
        return ops == null ? null : ops.getJSONObject(key);
    }
    static final String[] STANDARD = { "save", "submit", "unsubmit", "audit", "unaudit", "delete", "refresh", "new", "close", "donothing", "modify", "view" };
    static String standardType(String key) {
        for (String s : STANDARD) if (s.equals(key)) return s;
        return null;
    }
    static boolean storeType(String t) {
        return "save".equals(t) || "submit".equals(t) || "unsubmit".equals(t) || "audit".equals(t) || "unaudit".equals(t) || "delete".equals(t);
    }
    static String successText(String t) {
        if ("save".equals(t)) return "保存成功";
        if ("submit".equals(t)) return "提交成功";
        if ("unsubmit".equals(t)) return "撤销成功";
        if ("audit".equals(t)) return "审核成功";
        if ("unaudit".equals(t)) return "反审核成功";
        if ("delete".equals(t)) return "删除成功";
        return null;
    }

    public static OperationResult invokeOperation(final FormView view, String key, OperateOption option) {
        if (option == null) option = OperateOption.create();
        JSONObject spec = opSpec(view, key);
        String type = spec == null ? standardType(key) : spec.getString("type");
        if (type == null) type = "donothing";
        ListView lv = view instanceof ListView ? (ListView) view : null;
        ListSelectedRowCollection sel = lv == null ? null : new ListSelectedRowCollection(lv.getSelectedRows());
        EntityOperate op = new EntityOperate(key, type, option, view, view.getEntityId());
        op.setListSelectedData(sel);
        final BeforeDoOperationEventArgs be = new BeforeDoOperationEventArgs(op, sel);
        view.fire(new FormView.PluginCall() { public void call(AbstractFormPlugin p) { p.beforeDoOperation(be); } });
        if (be.isCancel()) {
            if (be.getCancelMessage() != null) print("error: " + be.getCancelMessage());
            return null;
        }
        OperationResult r = execute(view, lv, op, spec, type);
        if (r == null) return null;
        final AfterDoOperationEventArgs ae = new AfterDoOperationEventArgs(op, key, r);
        if (!view.isClosed()) view.fire(new FormView.PluginCall() { public void call(AbstractFormPlugin p) { p.afterDoOperation(ae); } });
        String ok = successText(type);
        if (r.isSuccess() && r.isShowMessage() && ok != null) print("success: " + ok);
        return r;
    }

    private static OperationResult execute(FormView view, ListView lv, EntityOperate op, JSONObject spec, String type) {
        OperationResult r = new OperationResult();
        if ("refresh".equals(type)) { view.reload(); return r; }
        if ("close".equals(type)) { view.close(); return r; }
        if ("new".equals(type)) {
            if (lv != null) openBill(lv, null, BillOperationStatus.ADDNEW);
            else {
                FormDataModel m = view.getDataModel();
                m.createNewData();
                view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
                final EventObject ev = new EventObject(view);
                view.fire(new FormView.PluginCall() { public void call(AbstractFormPlugin p) { p.afterCreateNewData(ev); } });
                view.bindData();
            }
            return r;
        }
        if (lv != null && ("modify".equals(type) || "view".equals(type))) {
            if (lv.getFocusRowPkId() == null) { print("tip: 请选择要执行的数据。"); return null; }
            openBill(lv, lv.getFocusRowPkId(), "view".equals(type) ? BillOperationStatus.VIEW : BillOperationStatus.EDIT);
            return r;
        }
        if ("showbill".equals(type)) {
            DynamicObject src;
            String srcForm;
            if (lv != null) {
                if (lv.getFocusRowPkId() == null) { print("tip: 请选择要执行的数据。"); return null; }
                src = Store.load(lv.getEntityId(), lv.getFocusRowPkId());
                srcForm = lv.getBillFormId();
            } else {
                src = view.getModel().getDataEntity();
                srcForm = view.getFormId();
            }
            BillShowParameter b = new BillShowParameter();
            b.setFormId(spec.getString("formId"));
            b.setBillStatus(BillOperationStatus.ADDNEW);
            b.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            JSONObject pm = spec.getJSONObject("params");
            if (pm != null) for (String k : pm.keySet()) {
                String path = pm.getString(k);
                Object val;
                if ("#formId".equals(path)) val = srcForm;
                else {
                    try { val = src == null ? null : src.get(path); } catch (RuntimeException e) { val = null; }
                }
                if (val instanceof DynamicObject) val = ((DynamicObject) val).getPkValue();
                b.setCustomParam(k, val);
            }
            view.showForm(b);
            return r;
        }
        List<DynamicObject> objs = new ArrayList<DynamicObject>();
        if (lv != null) {
            ListSelectedRowCollection sel = op.getListSelectedData();
            if ((sel == null || sel.isEmpty()) && (storeType(type) || (spec != null && spec.getJSONArray("plugins") != null))) {
                print("tip: 请选择要执行的数据。");
                return null;
            }
            if (sel != null) for (Object pk : sel.getPrimaryKeyValues()) {
                DynamicObject o = Store.load(lv.getEntityId(), pk);
                if (o != null) objs.add(o);
            }
        } else if (view.getModel().getDataEntity() != null) {
            objs.add(view.getModel().getDataEntity());
        }
        boolean wasNew = lv == null && !objs.isEmpty() && !objs.get(0).getDataEntityState().getFromDatabase();
        r = pipeline(view.getEntityId(), op.getOperateKey(), type, objs.toArray(new DynamicObject[0]), op.getOption(), spec);
        if (lv != null) {
            if (storeType(type)) lv.refresh();
        } else if (storeType(type) && !r.getSuccessPkIds().isEmpty()) {
            if ("delete".equals(type)) {
                view.getDataModel().createNewData();
                view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
            } else {
                Object pk = r.getSuccessPkIds().get(0);
                if (wasNew) uploadTempAttachments(view, pk);
                DynamicObject fresh = Store.load(view.getEntityId(), pk);
                if (fresh != null) view.setModelData(fresh);
                if (view.getFormShowParameter().getStatus() == OperationStatus.ADDNEW) view.getFormShowParameter().setStatus(OperationStatus.EDIT);
            }
        }
        return r;
    }

    static void openBill(final ListView lv, Object pk, BillOperationStatus st) {
        BillShowParameter b = new BillShowParameter();
        b.setFormId(lv.getBillFormId());
        b.setPkId(pk);
        b.setBillStatus(st);
        b.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        final BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(lv, b);
        lv.fire(new FormView.PluginCall() { public void call(AbstractFormPlugin p) { if (p instanceof AbstractListPlugin) ((AbstractListPlugin) p).beforeShowBill(e); } });
        if (e.isCancel()) return;
        lv.showForm(b);
    }

    static OperationResult pipeline(String entity, String opKey, String type, DynamicObject[] objs, OperateOption option, JSONObject spec) {
        OperationResult r = new OperationResult();
        List<AbstractOperationServicePlugIn> sps = new ArrayList<AbstractOperationServicePlugIn>();
        JSONArray names = spec == null ? null : spec.getJSONArray("plugins");
        if (names != null) for (Object n : names) {
            try {
                Object o = Class.forName(String.valueOf(n)).getDeclaredConstructor().newInstance();
                if (o instanceof AbstractOperationServicePlugIn) sps.add((AbstractOperationServicePlugIn) o);
            } catch (Exception e) {
                if (BAD_PLUGINS.add(String.valueOf(n))) System.err.println("[host] cannot load operation plug-in " + n + ": " + e);
            }
        }
        // Fields that plug-ins add here are never read. List operations load whole entities
        // through Store.load, and a form passes its whole model entity. The platform instead loads
        // only the operation's prepared fields for the entities it passes to these plug-ins.
        PreparePropertysEventArgs pp = new PreparePropertysEventArgs();
        for (AbstractOperationServicePlugIn p : sps) p.onPreparePropertys(pp);
        AddValidatorsEventArgs av = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn p : sps) p.onAddValidators(av);

        List<DynamicObject> ok = new ArrayList<DynamicObject>();
        for (DynamicObject o : objs) {
            String err = standardCheck(type, o);
            if (err == null) ok.add(o);
            else fail(r, new OperateErrorInfo("", err, ErrorLevel.Error, o.getPkValue()));
        }
        for (AbstractValidator v : av.getValidators()) {
            if (ok.isEmpty()) break;
            ExtendedDataEntity[] ext = new ExtendedDataEntity[ok.size()];
            for (int i = 0; i < ext.length; i++) ext[i] = new ExtendedDataEntity(ok.get(i), i, 0);
            v.setDataEntities(ext);
            v.validate();
            for (OperateErrorInfo e : v.getErrors()) {
                if (e.getLevel() == ErrorLevel.Warning) { r.addErrorInfo(e); print("tip: " + e.getMessage()); continue; }
                fail(r, e);
                for (int i = ok.size() - 1; i >= 0; i--) if (same(ok.get(i).getPkValue(), e.getPkValue())) ok.remove(i);
            }
        }
        if (ok.isEmpty() && objs.length > 0) { r.setSuccess(false); return r; }
        DynamicObject[] arr = ok.toArray(new DynamicObject[0]);
        BeforeOperationArgs ba = new BeforeOperationArgs(opKey, arr);
        for (AbstractOperationServicePlugIn p : sps) p.beforeExecuteOperationTransaction(ba);
        if (ba.isCancel()) {
            fail(r, new OperateErrorInfo("", ba.getCancelMessage() == null ? "操作已取消" : ba.getCancelMessage(), ErrorLevel.Error, null));
            return r;
        }
        arr = ba.getDataEntities();
        // Every entity is saved or deleted directly by effect, with no transaction around the
        // begin and end events. If a later plug-in call throws, the earlier writes stay in Store.
        // The platform instead runs these steps inside one operation transaction and rolls it back
        // on failure.
        BeginOperationTransactionArgs bg = new BeginOperationTransactionArgs(opKey, arr);
        for (AbstractOperationServicePlugIn p : sps) p.beginOperationTransaction(bg);
        for (DynamicObject o : arr) {
            effect(entity, type, o);
            r.getSuccessPkIds().add(o.getPkValue());
        }
        EndOperationTransactionArgs en = new EndOperationTransactionArgs(opKey, arr);
        for (AbstractOperationServicePlugIn p : sps) p.endOperationTransaction(en);
        AfterOperationArgs af = new AfterOperationArgs(opKey, arr);
        for (AbstractOperationServicePlugIn p : sps) p.afterExecuteOperationTransaction(af);
        return r;
    }

    private static void fail(OperationResult r, OperateErrorInfo e) {
        r.addErrorInfo(e);
        r.setSuccess(false);
        print("error: " + e.getMessage());
    }

    static String statusField(DynamicObject o) {
        DynamicObjectType t = o.getDataEntityType();
        if (t.getProperty("billstatus") != null) return "billstatus";
        if (t.getProperty("status") != null) return "status";
        return null;
    }

    static String standardCheck(String type, DynamicObject o) {
        String sf = statusField(o);
        if (sf == null) return null;
        String s = o.getString(sf);
        if (s == null || s.isEmpty()) s = "A";
        if ("save".equals(type) && "C".equals(s)) return "数据已审核，不能保存。";
        if ("submit".equals(type) && "C".equals(s)) return "数据已审核，不能提交。";
        if ("unsubmit".equals(type) && !"B".equals(s)) return "只有已提交的数据才能撤销。";
        if ("audit".equals(type) && !"B".equals(s)) return "只有已提交的数据才能审核。";
        if ("unaudit".equals(type) && !"C".equals(s)) return "只有已审核的数据才能反审核。";
        if ("delete".equals(type) && ("B".equals(s) || "C".equals(s))) return "已提交或已审核的数据不能删除。";
        return null;
    }

    static void effect(String entity, String type, DynamicObject o) {
        String sf = statusField(o);
        DynamicObjectType t = o.getDataEntityType();
        if ("delete".equals(type)) { Store.delete(entity, o.getPkValue()); return; }
        if (!storeType(type)) return;
        if (sf != null) {
            String s = o.getString(sf);
            if ("save".equals(type) && (s == null || s.isEmpty())) o.set(sf, "A");
            if ("submit".equals(type)) o.set(sf, "B");
            if ("unsubmit".equals(type) || "unaudit".equals(type)) o.set(sf, "A");
            if ("audit".equals(type)) o.set(sf, "C");
        }
        if ("audit".equals(type)) {
            long user = RequestContext.get().getCurrUserId();
            if (t.getProperty("auditor") != null && user != 0) o.set("auditor", user);
            if (t.getProperty("auditdate") != null) o.set("auditdate", new Date());
        }
        if ("unaudit".equals(type)) {
            if (t.getProperty("auditor") != null) o.set("auditor", null);
            if (t.getProperty("auditdate") != null) o.set("auditdate", null);
        }
        Store.save(o);
    }

    static boolean sameValue(Object a, Object b) {
        if (a instanceof DynamicObject && b instanceof DynamicObject) return same(((DynamicObject) a).getPkValue(), ((DynamicObject) b).getPkValue());
        if (a instanceof BigDecimal && b instanceof BigDecimal) return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        return same(a, b);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a.equals(b) || a.toString().equals(b.toString());
    }

    private static void uploadTempAttachments(FormView view, Object pk) {
        for (Control c : new ArrayList<Control>(view.getControls().values())) {
            if (!(c instanceof AttachmentPanel)) continue;
            AttachmentPanel ap = (AttachmentPanel) c;
            if (ap.getTempAttachments().isEmpty()) continue;
            AttachmentServiceHelper.upload(view.getEntityId(), pk, ap.getKey(), new ArrayList<Map<String, Object>>(ap.getTempAttachments()));
            ap.getTempAttachments().clear();
        }
        view.getPageCache().remove("TampAttCache" + view.getPageId());
    }

    // ---------- console entry points ----------
    static FormView fv(IFormView v) {
        if (!(v instanceof FormView)) throw new IllegalStateException("没有打开的界面");
        FormView f = (FormView) v;
        f.plugins();
        return f;
    }

    public static boolean echo() { return echo > 0; }
    /** printed by views for each value change while the user sets values. */
    public static void echoValue(String field, int row, boolean entryField, Object value) {
        if (echo > 0) print("value: " + field + (entryField ? "[" + row + "]" : "") + " = " + display(value));
    }

    /** sets a value as the user does: a change the model makes no event for is echoed here. */
    private static void setEchoed(FormDataModel m, String field, Object value, int r, boolean entryField) {
        echo++;
        try {
            Object before = m.getValue(field, r);
            m.setValue(field, value, r);
            Object after = m.getValue(field, r);
            if (sameValue(before, after)) echoValue(field, r, entryField, after);
        } finally { echo--; }
    }

    public static void setValue(final IFormView view, final String field, final String raw, final int row) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            FormDataModel m = v.getDataModel();
            if (m.getProperty(field) == null) { print("error: 没有字段 " + field); return null; }
            String entry = m.entryOf(field);
            int r = row;
            if (entry != null) {
                if (r < 0) r = m.getEntryCurrentRowIndex(entry);
                if (r < 0 || r >= m.getEntryRowCount(entry)) { print("error: " + entry + " 没有第 " + r + " 行"); return null; }
                m.setEntryCurrentRowIndex(entry, r);
            }
            Object value = raw == null || "null".equals(raw) ? null : raw;
            setEchoed(m, field, value, r, entry != null);
            return null;
        } });
    }

    public static int newRow(final IFormView view, final String entry) {
        Integer i = guard(new Work<Integer>() { public Integer run() {
            FormView v = fv(view);
            if (!v.getDataModel().isEntry(entry)) { print("error: 没有分录 " + entry); return -1; }
            echo++;
            try {
                int r = v.getDataModel().createNewEntryRow(entry);
                print("value: " + entry + "[" + r + "] = new row");
                return r;
            } finally { echo--; }
        } });
        return i == null ? -1 : i;
    }

    public static void itemClick(final IFormView view, final String itemKey) {
        guard(new Work<Object>() { public Object run() { doItemClick(fv(view), itemKey); return null; } });
    }

    static void doItemClick(FormView v, String itemKey) {
        Toolbar tb = v.toolbarOf(itemKey);
        String opKey = tb.getItems().containsKey(itemKey) ? tb.getItems().get(itemKey) : defaultOp(v, itemKey);
        List<ItemClickListener> ls = new ArrayList<ItemClickListener>();
        for (AbstractFormPlugin p : v.plugins()) if (p instanceof AbstractBillPlugIn || p instanceof AbstractListPlugin || tb.getItemClickListeners().contains(p)) ls.add(p);
        for (ItemClickListener l : tb.getItemClickListeners()) if (!ls.contains(l)) ls.add(l);
        BeforeItemClickEvent be = new BeforeItemClickEvent(tb, itemKey, opKey);
        for (ItemClickListener l : ls) l.beforeItemClick(be);
        if (be.isCancel()) return;
        ItemClickEvent ie = new ItemClickEvent(tb, itemKey, opKey);
        for (ItemClickListener l : ls) l.itemClick(ie);
        if (opKey != null && !opKey.isEmpty() && !v.isClosed()) invokeOperation(v, opKey, null);
    }

    static String defaultOp(FormView v, String itemKey) {
        if (!itemKey.startsWith("bar_")) return null;
        String k = itemKey.substring(4);
        if ("del".equals(k)) k = "delete";
        return opSpec(v, k) != null || standardType(k) != null ? k : null;
    }

    public static void click(final IFormView view, final String key, final int row) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            Control c = v.getControl(key);
            if (c == null) {
                if (v.toolbarOf(key).getItems().containsKey(key)) { doItemClick(v, key); return null; }
                print("error: 没有控件 " + key);
                return null;
            }
            String entry = v.getDataModel().entryOf(key);
            if (entry != null && row >= 0) v.getDataModel().setEntryCurrentRowIndex(entry, row);
            List<ClickListener> ls = new ArrayList<ClickListener>(c.getClickListeners());
            BeforeClickEvent be = new BeforeClickEvent(c);
            for (ClickListener l : ls) l.beforeClick(be);
            if (be.isCancel()) return null;
            EventObject e = new EventObject(c);
            for (ClickListener l : ls) l.click(e);
            return null;
        } });
    }

    public static OperationResult operation(final IFormView view, final String opKey) {
        return guard(new Work<OperationResult>() { public OperationResult run() { return invokeOperation(fv(view), opKey, null); } });
    }

    public static void f7(final IFormView view, final String field, final int row, final Object... pks) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            Control c = v.getControl(field);
            FormDataModel m = v.getDataModel();
            IDataEntityProperty p = m.getProperty(field);
            if (!(c instanceof BasedataEdit) || p == null) { print("error: " + field + " 不是基础资料字段"); return null; }
            BasedataEdit edit = (BasedataEdit) c;
            String entry = m.entryOf(field);
            int r = row;
            if (entry != null) {
                if (r < 0) r = m.getEntryCurrentRowIndex(entry);
                if (r < 0) { print("error: " + entry + " 没有行"); return null; }
                m.setEntryCurrentRowIndex(entry, r);
            }
            String ref = p instanceof BasedataProp ? ((BasedataProp) p).getBaseEntityId() : p instanceof MulBasedataProp ? ((MulBasedataProp) p).getBaseEntityId() : null;
            ListShowParameter lsp = new ListShowParameter();
            lsp.setBillFormId(ref);
            lsp.setFormId("bos_listf7");
            lsp.setLookUp(true);
            lsp.getOpenStyle().setShowType(ShowType.Modal);
            BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, p, r, lsp);
            for (BeforeF7SelectListener l : new ArrayList<BeforeF7SelectListener>(edit.getBeforeF7SelectListeners())) l.beforeF7Select(e);
            if (e.isCancel()) return null;
            lsp.getListFilterParameter().getQFilters().addAll(edit.getQFilters());
            lsp.getListFilterParameter().getQFilters().addAll(e.getCustomQFilters());
            IFormView shown = show(lsp, v);
            if (!(shown instanceof ListView)) return null;
            ListView f7 = (ListView) shown;
            for (QFilter f : f7.currentFilters()) print("filter: " + f);
            for (QFilter f : lsp.getTreeFilterParameter().all()) print("treefilter: " + f);
            StringBuilder rows = new StringBuilder();
            List<ListSelectedRow> all = f7.getBillList().getRows();
            for (int i = 0; i < all.size() && i < 30; i++) {
                ListSelectedRow lr = all.get(i);
                if (rows.length() > 0) rows.append(", ");
                rows.append(lr.getPrimaryKeyValue());
                String label = lr.getNumber() != null ? lr.getNumber() : lr.getBillNo();
                if (lr.getName() != null) label = label == null ? lr.getName() : label + " " + lr.getName();
                if (label != null) rows.append(" ").append(label);
            }
            if (all.size() > 30) rows.append(", ...");
            print("rows: " + all.size() + (all.isEmpty() ? "" : " [" + rows + "]"));
            if (pks == null || pks.length == 0) { f7.dispose(); return null; }
            for (Object pk : pks) {
                if (f7.getBillList().find(pk, null) == null) { print("error: " + pk + " 不在F7列表中"); f7.dispose(); return null; }
            }
            ListSelectedRowCollection sel = f7.getBillList().select(pks);
            f7.dispose();
            Object value;
            if (p instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<Object>();
                for (Object pk : sel.getPrimaryKeyValues()) ids.add(idValue(pk));
                value = ids.toArray();
            } else value = idValue(sel.get(0).getPrimaryKeyValue());
            setEchoed(m, field, value, r, entry != null);
            AfterF7SelectEvent ae = new AfterF7SelectEvent(edit, sel, r);
            for (AfterF7SelectListener l : new ArrayList<AfterF7SelectListener>(edit.getAfterF7SelectListeners())) l.afterF7Select(ae);
            return null;
        } });
    }

    public static void select(IFormView view, Object... pks) { selectIn(view, null, pks); }

    public static void selectIn(final IFormView view, final String listKey, final Object... pks) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            BillList b = listKey == null ? (v instanceof ListView ? ((ListView) v).getBillList() : null) : v.<Control>getControl(listKey) instanceof BillList ? (BillList) v.<Control>getControl(listKey) : null;
            if (b == null) { print("error: 没有列表 " + (listKey == null ? "billlistap" : listKey)); return null; }
            b.refresh();
            List<Object> ids = new ArrayList<Object>();
            for (Object pk : pks) {
                if (b.find(pk, null) == null) print("error: 列表中没有 " + pk);
                else ids.add(pk);
            }
            ListSelectedRowCollection sel = b.select(ids.toArray());
            if (sel.isEmpty()) return null;
            ListRowClickEvent e = new ListRowClickEvent(b, sel.get(0).getRowKey(), sel.get(0), new ListSelectedRowCollection(sel));
            List<ListRowClickListener> ls = new ArrayList<ListRowClickListener>();
            for (AbstractFormPlugin p : v.plugins()) if (p instanceof ListRowClickListener) ls.add((ListRowClickListener) p);
            for (ListRowClickListener l : b.getListRowClickListeners()) if (!ls.contains(l)) ls.add(l);
            for (Object l : b.getActiveViewListeners()) if (l instanceof ListRowClickListener && !ls.contains(l)) ls.add((ListRowClickListener) l);
            for (ListRowClickListener l : ls) l.listRowClick(e);
            return null;
        } });
    }

    public static void link(final IFormView view, final String field) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            if (!(v instanceof ListView)) { print("error: 当前界面不是列表"); return null; }
            final ListView lv = (ListView) v;
            BillList b = lv.getBillList();
            if (b.getFocusRowPkId() == null) { print("error: 请先选择行"); return null; }
            final HyperLinkClickArgs a = new HyperLinkClickArgs(new HyperLinkClickEvent(b, field, b.getFocusRow()));
            lv.fire(new FormView.PluginCall() { public void call(AbstractFormPlugin p) { if (p instanceof AbstractListPlugin) ((AbstractListPlugin) p).billListHyperLinkClick(a); } });
            if (!a.isCancel()) openBill(lv, b.getFocusRowPkId(), BillOperationStatus.EDIT);
            return null;
        } });
    }

    public static void node(final IFormView view, final String nodeId) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            if (!(v instanceof ListView)) { print("error: 当前界面不是树形列表"); return null; }
            ListView lv = (ListView) v;
            TreeNode n = lv.getTreeView().findNode(nodeId);
            lv.getTreeView().treeNodeClick(n == null ? "" : n.getParentid(), nodeId);
            return null;
        } });
    }

    public static void search(final IFormView view, final String key, final String text, final boolean enter) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            String k = key;
            if (k == null && v.getMeta() != null && v.getMeta().getJSONObject("controls") != null) {
                JSONObject cs = v.getMeta().getJSONObject("controls");
                for (String ck : cs.keySet()) {
                    Object spec = cs.get(ck);
                    String t = spec instanceof JSONObject ? ((JSONObject) spec).getString("type") : String.valueOf(spec);
                    if ("Search".equals(t)) { k = ck; break; }
                }
            }
            Control c = k == null ? null : v.getControl(k);
            List<SearchEnterListener> ls = new ArrayList<SearchEnterListener>();
            if (c instanceof Search) {
                ((Search) c).setSearchKey(text);
                ls.addAll(((Search) c).getEnterListeners());
            }
            // a tree list's search box reaches its tree-list plug-ins (UserTreeListPlugin.search) when nobody listens on it
            if (ls.isEmpty()) {
                for (AbstractFormPlugin p : v.plugins()) if (p instanceof AbstractTreeListPlugin) ls.add((SearchEnterListener) p);
            }
            if (ls.isEmpty()) { print("error: 没有搜索控件 " + key); return null; }
            SearchEnterEvent e = new SearchEnterEvent(c != null ? c : v, text);
            for (SearchEnterListener l : ls) {
                if (enter) l.search(e);
                else {
                    List<String> items = l.getSearchList(e);
                    if (items != null) for (String s : items) print("search: " + s);
                }
            }
            return null;
        } });
    }

    public static void attach(final IFormView view, final String panelKey, final File file) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            String key = panelKey == null ? "attachmentpanel" : panelKey;
            Control c = v.getControl(key);
            if (!(c instanceof AttachmentPanel)) { print("error: 没有附件面板 " + key); return null; }
            if (!file.isFile()) { print("error: 文件不存在 " + file); return null; }
            AttachmentPanel ap = (AttachmentPanel) c;
            DynamicObject d = v.getModel().getDataEntity();
            if (d != null && d.getDataEntityState().getFromDatabase()) {
                Files.upload(v.getEntityId(), d.getPkValue(), key, file);
            } else {
                ap.getTempAttachments().add(Files.tempAttachment(file));
                Map<String, Object> cache = new LinkedHashMap<String, Object>();
                cache.put(key, ap.getTempAttachments());
                v.getPageCache().put("TampAttCache" + v.getPageId(), JSON.toJSONString(cache));
            }
            print("success: 已上传 " + file.getName());
            return null;
        } });
    }

    public static void returnData(final IFormView view, final Map<String, Object> data) {
        guard(new Work<Object>() { public Object run() {
            FormView v = fv(view);
            if (data != null) v.returnDataToParent(data);
            v.close();
            return null;
        } });
    }

    public static void close(IFormView view) { returnData(view, null); }

    // convenience overloads for the console
    public static OperationResult op(IFormView view, String opKey) { return operation(view, opKey); }
    public static void f7(IFormView view, String field, Object pk) {
        if (pk == null) f7(view, field, -1, new Object[0]);
        else f7(view, field, -1, String.valueOf(pk).contains(",") ? (Object[]) String.valueOf(pk).split(",") : new Object[] { pk });
    }
    public static void attach(IFormView view, File file) { attach(view, null, file); }

    // ---------- display ----------
    public static Object simple(Object v) {
        if (v instanceof DynamicObject) return ((DynamicObject) v).getPkValue();
        if (v instanceof LocaleString) return v.toString();
        if (v instanceof Date) return display(v);
        if (v instanceof ListSelectedRowCollection) return simple(((ListSelectedRowCollection) v).getPrimaryKeyValues());
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), simple(e.getValue()));
            return m;
        }
        if (v instanceof Collection || (v != null && v.getClass().isArray() && !(v instanceof byte[]))) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : Store.asCollection(v)) l.add(simple(o));
            return l;
        }
        return v;
    }

    public static String display(Object v) {
        if (v == null) return "null";
        if (v instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) v;
            if (d.getDataEntityType().getProperty("fbasedataid") != null) return display(d.get("fbasedataid"));
            String label = null;
            if (d.getDataEntityType().getProperty("name") != null) label = d.getString("name");
            if ((label == null || label.isEmpty()) && d.getDataEntityType().getProperty("number") != null) label = d.getString("number");
            return d.getPkValue() + (label == null || label.isEmpty() ? "" : " (" + label + ")");
        }
        if (v instanceof DynamicObjectCollection) {
            StringBuilder b = new StringBuilder("[");
            for (DynamicObject o : (DynamicObjectCollection) v) { if (b.length() > 1) b.append(", "); b.append(display(o)); }
            return b.append("]").toString();
        }
        if (v instanceof Date) {
            Date d = (Date) v;
            String full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
            return full.endsWith(" 00:00:00") ? full.substring(0, 10) : full;
        }
        if (v instanceof BigDecimal) return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        if (v.getClass().isArray()) return String.valueOf(simple(v));
        return v.toString();
    }

    /** what a view shows besides its data: list filters, tree, rows (selected marked *), control properties and states, page cache. */
    public static List<String> controls(IFormView view) {
        List<String> out = new ArrayList<String>();
        if (!(view instanceof FormView)) return out;
        FormView v = (FormView) view;
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            for (QFilter f : lv.currentFilters()) out.add("filter: " + f);
            if (lv.isTree() && lv.getTreeModel().getRoot() != null) {
                out.add("tree focus: " + lv.getTreeView().getTreeState().getFocusNodeId());
                describeNode(lv.getTreeModel().getRoot(), "  ", out);
            }
            BillList b = lv.getBillList();
            List<ListSelectedRow> rows = b.getRows();
            out.add("rows: " + rows.size());
            Set<Object> sel = new LinkedHashSet<Object>();
            for (ListSelectedRow r : b.getSelectedRows()) sel.add(r.toString());
            for (ListSelectedRow r : rows) {
                StringBuilder s = new StringBuilder(sel.contains(r.toString()) ? "* " : "  ").append(r);
                if (r.getBillNo() != null) s.append(" ").append(r.getBillNo());
                if (r.getNumber() != null) s.append(" ").append(r.getNumber());
                if (r.getName() != null) s.append(" ").append(r.getName());
                if (r.getBillStatus() != null) s.append(" [").append(r.getBillStatus()).append("]");
                out.add(s.toString());
            }
        }
        for (Map.Entry<String, Control> e : v.getControls().entrySet()) {
            if (!e.getValue().getProps().isEmpty()) out.add("control " + e.getKey() + " " + simple(e.getValue().getProps()));
        }
        for (Map.Entry<String, Map<String, Object>> e : v.getStates().entrySet()) out.add("state " + e.getKey() + " " + simple(e.getValue()));
        if (!v.getPageCache().getAll().isEmpty()) out.add("pagecache " + v.getPageCache().getAll());
        return out;
    }

    private static void describeNode(TreeNode n, String indent, List<String> out) {
        out.add(indent + n.getId() + " " + n.getText());
        if (n.getChildren() != null) for (TreeNode c : n.getChildren()) describeNode(c, indent + "  ", out);
    }
}
