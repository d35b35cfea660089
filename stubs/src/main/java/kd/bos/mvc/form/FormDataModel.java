// Stand-in for Kingdee Cosmic kd.bos.mvc.form.FormDataModel: the data model of a view (one DynamicObject, entry focus rows, propertyChanged).
package kd.bos.mvc.form;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.host.Store;

public class FormDataModel implements IDataModel {
    /** who hears value changes (the view, which passes them to its plug-ins). */
    public interface Listener {
        void propertyChanged(PropertyChangedArgs e);
        void entryRowFocused(String entryKey, int row);
    }

    private final MainEntityType type;
    private DynamicObject data;
    private Listener listener;
    private final Map<String, Integer> focus = new HashMap<String, Integer>();
    private final Map<String, String> entryOfField = new HashMap<String, String>();
    private final Map<String, String> parentOfEntry = new HashMap<String, String>();
    private int initDepth;

    public FormDataModel(MainEntityType type) {
        this.type = type;
        if (type != null) index(type, null);
    }

    private void index(DynamicObjectType t, String entry) {
        for (IDataEntityProperty p : t.getProperties()) {
            if (p instanceof EntryProp) {
                parentOfEntry.put(p.getName(), entry);
                index(((DynamicCollectionProperty) p).getItemType(), p.getName());
            } else if (entry != null && !entryOfField.containsKey(p.getName())) {
                entryOfField.put(p.getName(), entry);
            }
        }
    }

    public void setListener(Listener l) { this.listener = l; }
    public void setDataEntity(DynamicObject d) { this.data = d; focus.clear(); }
    public boolean isEntry(String name) { return parentOfEntry.containsKey(name); }
    /** the entry a field lives in, null for header fields. */
    public String entryOf(String field) { return isHeader(field) ? null : entryOfField.get(field); }
    private boolean isHeader(String name) { return type != null && type.getProperty(name) != null; }

    public void createNewData() {
        if (type == null) return;
        data = new DynamicObject(type);
        // as in Kingdee, a bill's main org field "org" defaults to the user's current org
        if (type.getProperty("org") instanceof kd.bos.entity.property.OrgProp && data.get("org") == null) {
            long org = kd.bos.context.RequestContext.get().getOrgId();
            if (org != 0) data.set("org", org);
        }
        focus.clear();
    }
    @Override public DynamicObject getDataEntity() { return data; }
    /**
     * The includeEntry argument is ignored here and the same object is always returned, whereas
     * the real model loads entry rows only when it is true.
     */
    @Override public DynamicObject getDataEntity(boolean includeEntry) { return data; }
    @Override public MainEntityType getDataEntityType() { return type; }

    @Override public IDataEntityProperty getProperty(String name) {
        if (type == null || name == null) return null;
        return type.findProperty(name);
    }

    @Override public DynamicObjectCollection getEntryEntity(String entryKey) {
        if (data == null || !isEntry(entryKey)) return null;
        String parent = parentOfEntry.get(entryKey);
        if (parent == null) return data.getDynamicObjectCollection(entryKey);
        DynamicObject prow = row(parent, getEntryCurrentRowIndex(parent));
        return prow == null ? new DynamicObjectCollection() : prow.getDynamicObjectCollection(entryKey);
    }

    private DynamicObject row(String entry, int index) {
        DynamicObjectCollection c = getEntryEntity(entry);
        if (c == null || index < 0 || index >= c.size()) return null;
        return c.get(index);
    }

    public int getEntryRowCount(String entryKey) {
        DynamicObjectCollection c = getEntryEntity(entryKey);
        return c == null ? 0 : c.size();
    }
    public int getEntryCurrentRowIndex(String entryKey) {
        Integer i = focus.get(entryKey);
        if (i != null) return i;
        return getEntryRowCount(entryKey) > 0 ? 0 : -1;
    }
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        focus.put(entryKey, row);
        if (listener != null) listener.entryRowFocused(entryKey, row);
    }

    @Override public Object getValue(String name) {
        if (data == null || name == null) return null;
        if (isHeader(name)) return data.get(name);
        String entry = entryOfField.get(name);
        if (entry != null) {
            DynamicObject r = row(entry, getEntryCurrentRowIndex(entry));
            return r == null ? null : r.get(name);
        }
        if (isEntry(name)) return getEntryEntity(name);
        try { return data.get(name); } catch (RuntimeException e) { return null; }
    }

    @Override public Object getValue(String name, int row) {
        if (data == null) return null;
        String entry = entryOf(name);
        if (entry == null) return getValue(name);
        DynamicObject r = row(entry, row);
        return r == null ? null : r.get(name);
    }

    @Override public void setValue(String name, Object value) {
        String entry = entryOf(name);
        setValue(name, value, entry == null ? -1 : getEntryCurrentRowIndex(entry));
    }

    @Override public void setValue(String name, Object value, int row) {
        if (data == null || name == null) return;
        String entry = entryOf(name);
        DynamicObject target = entry == null ? data : row(entry, row);
        if (target == null) return;
        IDataEntityProperty p = target.getDataEntityType().getProperty(name);
        if (p == null) { target.set(name, value); return; }
        Object old = target.get(name);
        target.set(p, value);
        Object now = target.get(name);
        if (initDepth > 0 || listener == null || same(old, now)) return;
        ChangeData cd = new ChangeData(entry == null ? 0 : row, target, old, now);
        listener.propertyChanged(new PropertyChangedArgs(p, new ChangeData[] { cd }));
    }

    static boolean same(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof DynamicObject && b instanceof DynamicObject)
            return String.valueOf(((DynamicObject) a).getPkValue()).equals(String.valueOf(((DynamicObject) b).getPkValue()));
        if (a instanceof BigDecimal && b instanceof BigDecimal) return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
        if (a instanceof DynamicObjectCollection || b instanceof DynamicObjectCollection) return false;
        return a.equals(b) || a.toString().equals(b.toString());
    }

    @Override public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection c = getEntryEntity(entryKey);
        if (c == null) return -1;
        DynamicObject r = c.addNew();
        fillRow(r, c.size());
        int i = c.size() - 1;
        setEntryCurrentRowIndex(entryKey, i);
        return i;
    }

    @Override public int createNewEntryRow(String entryKey, DynamicObject row) {
        DynamicObjectCollection c = getEntryEntity(entryKey);
        if (c == null || row == null) return -1;
        c.add(row);
        fillRow(row, c.size());
        int i = c.size() - 1;
        setEntryCurrentRowIndex(entryKey, i);
        return i;
    }

    private static void fillRow(DynamicObject r, int seq) {
        DynamicObjectType t = r.getDataEntityType();
        if (t.getPrimaryKey() != null && Store.isEmptyId(r.getPkValue())) r.set(t.getPrimaryKey(), Store.newId());
        if (t.getProperty("seq") != null && (r.get("seq") == null || "0".equals(String.valueOf(r.get("seq"))))) r.set("seq", seq);
    }

    @Override public void deleteEntryData(String entryKey) {
        DynamicObjectCollection c = getEntryEntity(entryKey);
        if (c != null) c.clear();
        focus.remove(entryKey);
    }
}
