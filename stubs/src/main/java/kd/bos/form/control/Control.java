// Stand-in for Kingdee Cosmic kd.bos.form.control.Control: a control of a form, found by key, with click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {
    protected String key;
    protected IFormView view;
    protected final List<ClickListener> clickListeners = new ArrayList<ClickListener>();
    protected final Map<String, Object> props = new LinkedHashMap<String, Object>();

    public Control() {}
    public Control(String key) { this.key = key; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setView(IFormView view) { this.view = view; }

    public void addClickListener(ClickListener listener) {
        if (listener != null && !clickListeners.contains(listener)) clickListeners.add(listener);
    }
    public List<ClickListener> getClickListeners() { return clickListeners; }
    /** Host: plug-ins are made anew per request, so their registrations are dropped first. */
    public void clearListeners() { clickListeners.clear(); }

    public Map<String, Object> getProps() { return props; }

    public String toString() { return getClass().getSimpleName() + "(" + key + ")"; }
}
