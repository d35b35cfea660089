// Stand-in for Kingdee Cosmic kd.bos.form.control.Toolbar: toolbar items (each maybe bound to an operation) and item-click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {
    private final List<ItemClickListener> itemClickListeners = new ArrayList<ItemClickListener>();
    private final Map<String, String> items = new LinkedHashMap<String, String>();

    public Toolbar(String key) { super(key); }

    public void addItemClickListener(ItemClickListener listener) {
        if (listener != null && !itemClickListeners.contains(listener)) itemClickListeners.add(listener);
    }
    public List<ItemClickListener> getItemClickListeners() { return itemClickListeners; }
    /** item key -> bound operation key (null when the item runs no operation). */
    public Map<String, String> getItems() { return items; }
    @Override
    public void clearListeners() { super.clearListeners(); itemClickListeners.clear(); }
}
