// Stand-in for Kingdee Cosmic kd.bos.form.control.EntryGrid: the grid of an entry (key = entry name).
package kd.bos.form.control;

public class EntryGrid extends AbstractGrid {
    public EntryGrid(String key) { super(key); }
}
