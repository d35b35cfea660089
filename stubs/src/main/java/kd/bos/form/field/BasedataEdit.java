// Stand-in for Kingdee Cosmic kd.bos.form.field.BasedataEdit: a base-data field with its F7 listeners and fixed filters.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<BeforeF7SelectListener>();
    private final List<AfterF7SelectListener> afterF7SelectListeners = new ArrayList<AfterF7SelectListener>();
    private List<QFilter> qFilters = new ArrayList<QFilter>();

    public BasedataEdit() {}
    public BasedataEdit(String key) { super(key); }

    public void addBeforeF7SelectListener(BeforeF7SelectListener l) {
        if (l != null && !beforeF7SelectListeners.contains(l)) beforeF7SelectListeners.add(l);
    }
    public void addAfterF7SelectListener(AfterF7SelectListener l) {
        if (l != null && !afterF7SelectListeners.contains(l)) afterF7SelectListeners.add(l);
    }
    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() { return beforeF7SelectListeners; }
    public List<AfterF7SelectListener> getAfterF7SelectListeners() { return afterF7SelectListeners; }

    public void setQFilters(List<QFilter> filters) { qFilters = filters == null ? new ArrayList<QFilter>() : new ArrayList<QFilter>(filters); }
    public List<QFilter> getQFilters() { return qFilters; }

    @Override
    public void clearListeners() {
        super.clearListeners();
        beforeF7SelectListeners.clear();
        afterF7SelectListeners.clear();
        qFilters = new ArrayList<QFilter>();
    }
}
