// Stand-in for Kingdee Cosmic's grid state (focus row and selected rows of an entry grid).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

public class EntryState {
    private int focusRow = -1;
    private final List<Integer> selectedRows = new ArrayList<Integer>();

    public int getFocusRow() { return focusRow; }
    public void setFocusRow(int focusRow) { this.focusRow = focusRow; }
    public List<Integer> getSelectedRows() { return selectedRows; }
}
