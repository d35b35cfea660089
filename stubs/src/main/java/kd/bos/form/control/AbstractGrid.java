// Stand-in for Kingdee Cosmic kd.bos.form.control.AbstractGrid: a grid with focus and selected rows.
package kd.bos.form.control;

public class AbstractGrid extends Control {
    protected final EntryState entryState = new EntryState();

    public AbstractGrid() {}
    public AbstractGrid(String key) { super(key); }

    public EntryState getEntryState() { return entryState; }
    public int[] getSelectRows() {
        int[] r = new int[entryState.getSelectedRows().size()];
        for (int i = 0; i < r.length; i++) r[i] = entryState.getSelectedRows().get(i);
        return r;
    }
    public void selectRows(int... rows) {
        entryState.getSelectedRows().clear();
        if (rows != null) for (int r : rows) entryState.getSelectedRows().add(r);
        if (rows != null && rows.length > 0) entryState.setFocusRow(rows[0]);
    }
    public void setFocusRow(int row) {
        entryState.setFocusRow(row);
        entryState.getSelectedRows().clear();
        if (row >= 0) entryState.getSelectedRows().add(row);
    }
}
