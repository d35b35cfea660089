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
    public void setFocusRow(int row) {
        entryState.setFocusRow(row);
        entryState.getSelectedRows().clear();
        if (row >= 0) entryState.getSelectedRows().add(row);
    }
}
