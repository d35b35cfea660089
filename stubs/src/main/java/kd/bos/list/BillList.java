// Stand-in for Kingdee Cosmic kd.bos.list.BillList: the rows of a list (store records passing the list's filters), selection and focus row.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ActiveViewListener;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.orm.query.QFilter;
import kd.host.Host;
import kd.host.Store;

public class BillList extends Control {
    /** supplies the filters of the list (the list view's filters, or none). */
    public interface Owner {
        List<QFilter> listFilters(BillList list);
    }

    private String billFormId;
    private String entryKey;
    private Owner owner;
    private List<DynamicObject> data;
    private List<ListSelectedRow> rows;
    private ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private final List<Object> activeViewListeners = new ArrayList<Object>();
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<ListRowClickListener>();

    public BillList(String key) { super(key); }

    public String getBillFormId() { return billFormId; }
    public void setBillFormId(String billFormId) { this.billFormId = billFormId; }
    public String getEntryKey() { return entryKey; }
    public void setEntryKey(String entryKey) { this.entryKey = entryKey; }
    public void setOwner(Owner owner) { this.owner = owner; }
    public String getEntityId() { return Host.entityOf(billFormId); }
    public MainEntityType getEntityType() { return EntityMetadataCache.getDataEntityType(getEntityId()); }

    public void addActiveViewListener(ActiveViewListener l) { if (l != null && !activeViewListeners.contains(l)) activeViewListeners.add(l); }
    public List<Object> getActiveViewListeners() { return activeViewListeners; }
    public List<ListRowClickListener> getListRowClickListeners() { return rowClickListeners; }
    @Override
    public void clearListeners() { super.clearListeners(); activeViewListeners.clear(); rowClickListeners.clear(); }

    public List<ListSelectedRow> getRows() { if (rows == null) load(); return rows; }

    public void refresh() {
        rows = null;
        load();
        ListSelectedRowCollection keep = new ListSelectedRowCollection();
        for (ListSelectedRow s : selected) {
            ListSelectedRow r = find(s.getPrimaryKeyValue(), s.getEntryPrimaryKeyValue());
            if (r != null) keep.add(r);
        }
        selected = keep;
    }

    private void load() {
        data = new ArrayList<DynamicObject>();
        rows = new ArrayList<ListSelectedRow>();
        if (billFormId == null) return;
        List<QFilter> filters = owner == null ? new ArrayList<QFilter>() : owner.listFilters(this);
        QFilter[] fs = filters.toArray(new QFilter[0]);
        for (DynamicObject o : Store.all(getEntityId())) {
            DynamicObjectCollection entries = null;
            if (entryKey != null && o.getDataEntityType().getProperty(entryKey) != null) entries = o.getDynamicObjectCollection(entryKey);
            if (entries == null || entries.isEmpty()) {
                if (QFilter.testAll(fs, o, null)) addRow(o, null);
            } else {
                // each entry row is tested on its own: the filters' entry paths read that row
                for (DynamicObject e : entries) if (QFilter.testAll(fs, o, java.util.Collections.singletonMap(entryKey, e))) addRow(o, e);
            }
        }
    }

    private void addRow(DynamicObject o, DynamicObject entry) {
        ListSelectedRow r = new ListSelectedRow(o.getPkValue());
        if (entry != null) { r.setEntryPrimaryKeyValue(entry.getPkValue()); }
        r.setBillNo(str(o, "billno"));
        r.setNumber(str(o, "number"));
        r.setName(str(o, "name"));
        String status = str(o, "billstatus");
        r.setBillStatus(status != null ? status : str(o, "status"));
        r.setRowKey(rows.size());
        rows.add(r);
        data.add(o);
    }

    private static String str(DynamicObject o, String field) {
        if (o.getDataEntityType().getProperty(field) == null) return null;
        Object v = o.get(field);
        return v == null ? null : v.toString();
    }

    public ListSelectedRow find(Object pk, Object entryPk) {
        for (ListSelectedRow r : getRows()) {
            if (!same(r.getPrimaryKeyValue(), pk)) continue;
            if (entryPk == null || same(r.getEntryPrimaryKeyValue(), entryPk)) return r;
        }
        return null;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a.equals(b) || a.toString().equals(b.toString());
    }

    /** selects rows by primary key (the first is the focus row); returns the selection. */
    public ListSelectedRowCollection select(Object... pks) {
        selected = new ListSelectedRowCollection();
        if (pks != null) for (Object pk : pks) {
            ListSelectedRow r = find(pk, null);
            if (r != null) selected.add(r);
        }
        return selected;
    }

    public ListSelectedRowCollection getSelectedRows() { return selected; }
    public ListSelectedRow getCurrentSelectedRowInfo() { return selected.isEmpty() ? null : selected.get(0); }
    public Object getFocusRowPkId() { ListSelectedRow r = getCurrentSelectedRowInfo(); return r == null ? null : r.getPrimaryKeyValue(); }
    public int getFocusRow() { ListSelectedRow r = getCurrentSelectedRowInfo(); return r == null ? -1 : r.getRowKey(); }
    public void clearSelection() { selected = new ListSelectedRowCollection(); }
}
