// Stand-in for Kingdee Cosmic kd.bos.form.control.Search: a search box with enter listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
    private final List<SearchEnterListener> enterListeners = new ArrayList<SearchEnterListener>();

    public Search(String key) { super(key); }

    public void addEnterListener(SearchEnterListener listener) {
        if (listener != null && !enterListeners.contains(listener)) enterListeners.add(listener);
    }
    public List<SearchEnterListener> getEnterListeners() { return enterListeners; }
    public String getSearchKey() { Object v = props.get("searchKey"); return v == null ? "" : v.toString(); }
    public void setSearchKey(String text) { props.put("searchKey", text); }
    @Override
    public void clearListeners() { super.clearListeners(); enterListeners.clear(); }
}
